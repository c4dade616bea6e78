// Stand-in for androidx.activity:activity-compose's setContent (served only as an AAR): composes the content into a
// FrameLayout through ViewApplier and keeps a Recomposer running on the main looper.
package androidx.activity.compose

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewApplier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    // A new root is made on every call, where androidx reuses an existing ComposeView.
    val root = FrameLayout(this)
    setContentView(root)
    val handler = Handler(Looper.getMainLooper())
    val dispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            handler.post(block)
        }
    }
    val clock = object : MonotonicFrameClock {
        // Runs onFrame at once, unlike Android's clock, which waits for the next Choreographer
        // frame.
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(System.nanoTime())
    }
    val recomposer = Recomposer(dispatcher + clock)
    CoroutineScope(dispatcher + clock).launch { recomposer.runRecomposeAndApplyChanges() }
    Snapshot.registerGlobalWriteObserver { handler.post { Snapshot.sendApplyNotifications() } }
    Composition(ViewApplier(root), recomposer).setContent {
        CompositionLocalProvider(LocalContext provides this) { content() }
    }
}
