/*
 * Packs one of ten refresh-layout functions, together with its two Boolean arguments, into a
 * single function of the layout. This lets a caller pass it on as a one-argument update step. The
 * flags are fixed at construction, and each call passes them with the given layout to the function
 * that classId picks.
 */
package com.brimevo.ui.shell

import com.brimevo.ui.components.EdgeSwipeRefreshLayout

/** Applies the refresh-layout update selected by [classId]. */
class RefreshLayoutUpdate(
    private val classId: Int,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean
) : Function1<EdgeSwipeRefreshLayout, Any?> {

    /**
     * Returns Any? because the ten targets are called through one when expression, and their
     * results are passed back unchanged.
     */
    override fun invoke(layout: EdgeSwipeRefreshLayout): Any? {
        // Ids 0 to 8 are listed. Any other id goes to serverModeUpdateRefreshLayout6.
        return when (classId) {
            // firstFlag goes before secondFlag and both go ahead of the layout. Both are Boolean,
            // so swapping them still compiles but swaps their meanings.
            0 -> serverModeUpdateRefreshLayout1(firstFlag, secondFlag, layout)
            1 -> multiWebUpdateRefreshLayout1(firstFlag, secondFlag, layout)
            2 -> multiWebUpdateRefreshLayout2(firstFlag, secondFlag, layout)
            3 -> contentRouterUpdateRefreshLayout1(firstFlag, secondFlag, layout)
            4 -> contentRouterUpdateRefreshLayout2(firstFlag, secondFlag, layout)
            5 -> serverModeUpdateRefreshLayout2(firstFlag, secondFlag, layout)
            6 -> serverModeUpdateRefreshLayout3(firstFlag, secondFlag, layout)
            7 -> serverModeUpdateRefreshLayout4(firstFlag, secondFlag, layout)
            8 -> serverModeUpdateRefreshLayout5(firstFlag, secondFlag, layout)
            else -> serverModeUpdateRefreshLayout6(firstFlag, secondFlag, layout)
        }
    }
}
