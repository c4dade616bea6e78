/*
 * Serves two roles. As a scroll-up callback, it lets the refresh layout start a pull only when the
 * WebView is at its top. As ShellActivity's permission callback, it hands the granted Boolean to
 * ShellPermissionDelegate. Every scroll alias is canScrollUp, and ShellActivity builds an instance
 * with id 0 only for the permission path.
 */
package com.brimevo.ui.shell

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Scroll-up check selected by [classId]; the activity result is always passed to the
 * permission delegate.
 */
class ShellScrollAndPermissionCallback(
    private val classId: Int
) : SwipeRefreshLayout.OnChildScrollUpCallback, ActivityResultCallback<Boolean> {

    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
        // Id 7 has no branch of its own, so 7, ids above 11 and negative ids all reach
        // serverModeCanScrollUp6. A true result means the child can still scroll up, and the
        // layout does not start a refresh.
        return when (classId) {
            0 -> serverModeCanScrollUp1(parent, child)
            1 -> multiWebCanScrollUp1(parent, child)
            2 -> multiWebCanScrollUp2(parent, child)
            3 -> multiWebCanScrollUp3(parent, child)
            4 -> multiWebCanScrollUp4(parent, child)
            5 -> contentRouterCanScrollUp1(parent, child)
            6 -> contentRouterCanScrollUp2(parent, child)
            8 -> serverModeCanScrollUp2(parent, child)
            9 -> serverModeCanScrollUp3(parent, child)
            10 -> serverModeCanScrollUp4(parent, child)
            11 -> serverModeCanScrollUp5(parent, child)
            else -> serverModeCanScrollUp6(parent, child)
        }
    }

    override fun onActivityResult(result: Boolean) {
        // classId plays no part here, so every instance forwards the result the same way.
        ShellPermissionDelegate.handlePermissionResult(result)
    }
}
