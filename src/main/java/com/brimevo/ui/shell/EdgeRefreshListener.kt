/*
 * Turns a pull-to-refresh gesture into one of two refresh functions, chosen by classId. sitePages
 * builds it with its page id minus 3, so id 3 maps to content and id 4 maps to status.
 */
package com.brimevo.ui.shell

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brimevo.ui.components.EdgeSwipeRefreshLayout

class EdgeRefreshListener(
    val action: () -> Unit,
    val layout: EdgeSwipeRefreshLayout,
    val classId: Int
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * classId 0 refreshes content, and any other value refreshes status. Both receive the same
     * action and layout.
     */
    override fun onRefresh(): Unit = when (this.classId) {
        0 -> refreshEdgeContent(this.action, this.layout)
        else -> refreshEdgeStatus(this.action, this.layout)
    }
}
