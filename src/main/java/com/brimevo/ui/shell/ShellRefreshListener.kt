/*
 * Passes a pull-to-refresh from the layout to the onRefresh behind every alias. That function runs
 * refreshAction, then forces the spinner on through the layout held in layoutRef. routePage fills
 * layoutRef before it returns the layout, so the Ref is set before a pull can happen.
 */
package com.brimevo.ui.shell

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.jvm.internal.Ref

/** Forwards a pull-to-refresh to the shell-mode handler selected by [classId]. */
class ShellRefreshListener(
    private val refreshAction: Function0<*>,
    private val layoutRef: Ref.ObjectRef<*>,
    private val classId: Int
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // Ids 0 to 8 each have their own handler. Every other value, negative ones included, falls
        // through to serverModeOnRefresh6, so an unknown id is never rejected.
        when (classId) {
            0 -> serverModeOnRefresh1(refreshAction, layoutRef)
            1 -> multiWebOnRefresh1(refreshAction, layoutRef)
            2 -> multiWebOnRefresh2(refreshAction, layoutRef)
            3 -> contentRouterOnRefresh1(refreshAction, layoutRef)
            4 -> contentRouterOnRefresh2(refreshAction, layoutRef)
            5 -> serverModeOnRefresh2(refreshAction, layoutRef)
            6 -> serverModeOnRefresh3(refreshAction, layoutRef)
            7 -> serverModeOnRefresh4(refreshAction, layoutRef)
            8 -> serverModeOnRefresh5(refreshAction, layoutRef)
            else -> serverModeOnRefresh6(refreshAction, layoutRef)
        }
    }
}
