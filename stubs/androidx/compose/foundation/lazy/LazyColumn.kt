// Stand-in for Compose Foundation's LazyColumn (served only as an AAR): composes every item into a Column.
package androidx.compose.foundation.lazy

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

object LazyItemScope

class LazyListScope {
    internal val items = mutableListOf<@Composable () -> Unit>()

    fun item(content: @Composable LazyItemScope.() -> Unit) {
        items += { LazyItemScope.content() }
    }

    fun items(count: Int, itemContent: @Composable LazyItemScope.(Int) -> Unit) = repeat(count) { index ->
        items += { LazyItemScope.itemContent(index) }
    }
}

@Composable
fun LazyColumn(content: LazyListScope.() -> Unit) {
    val scope = LazyListScope().apply(content)
    // A LinearLayout does not scroll, whereas Compose's LazyColumn scrolls its items.
    Column { scope.items.forEach { it() } }
}
