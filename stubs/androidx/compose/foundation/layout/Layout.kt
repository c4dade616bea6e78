// Stand-in for Compose Foundation's layouts (served only as AARs): Column and Row as LinearLayouts.
package androidx.compose.foundation.layout

import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewNode

/**
 * Empty, unlike Compose's PaddingValues interface, which reports padding.
 */
class PaddingValues

@Composable
fun Column(content: @Composable () -> Unit) = ViewNode({ LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, {}, content)

@Composable
fun Row(content: @Composable () -> Unit) = ViewNode(::LinearLayout, {}, content)
