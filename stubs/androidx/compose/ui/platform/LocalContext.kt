// Stand-in for Compose UI's LocalContext (Compose UI for Android is served only as AARs), with the applier that the
// stand-in composables emit Android Views through.
package androidx.compose.ui.platform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Updater
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("LocalContext not provided") }

class ViewApplier(root: ViewGroup) : AbstractApplier<View>(root) {
    override fun insertTopDown(index: Int, instance: View) = (current as ViewGroup).addView(instance, index)

    override fun insertBottomUp(index: Int, instance: View) {}

    override fun remove(index: Int, count: Int) = (current as ViewGroup).removeViews(index, count)

    override fun move(from: Int, to: Int, count: Int) {
        val group = current as ViewGroup
        val views = List(count) { group.getChildAt(from + it) }
        group.removeViews(from, count)
        views.forEachIndexed { i, view -> group.addView(view, (if (from > to) to else to - count) + i) }
    }

    override fun onClear() = (root as ViewGroup).removeAllViews()
}

/** Emits the View that [create] makes, applying [update] on recomposition and composing [content] into it. */
@Composable
fun <T : View> ViewNode(create: (Context) -> T, update: Updater<T>.() -> Unit, content: @Composable () -> Unit = {}) {
    val context = LocalContext.current
    ComposeNode<T, ViewApplier>({ create(context) }, update, content)
}
