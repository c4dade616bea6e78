// Stand-in for Compose UI's AndroidView (served only as an AAR): emits the factory's view and runs update on it
// whenever a new update is given. The factory may return Any?, as the shell's view factories do.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewNode

@Suppress("UNCHECKED_CAST")
@Composable
fun <T : View> AndroidView(factory: (Context) -> Any?, update: (T) -> Any?) =
    ViewNode({ factory(it) as T }, { set(update) { it(this) } })
