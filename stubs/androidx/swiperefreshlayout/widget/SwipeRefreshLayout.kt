// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout (served only as an AAR, which Maven puts on no class
// path): a FrameLayout that starts a refresh when its child at the top is dragged down past the trigger distance.
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

open class SwipeRefreshLayout(context: Context) : FrameLayout(context) {
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    fun interface OnChildScrollUpCallback {
        fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean
    }

    var isRefreshing = false
    private var listener: OnRefreshListener? = null
    private var scrollUpCallback: OnChildScrollUpCallback? = null
    private var downY = 0f
    private val triggerDistance = 64 * resources.displayMetrics.density

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun setOnChildScrollUpCallback(callback: OnChildScrollUpCallback?) {
        scrollUpCallback = callback
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            // Fires mid-drag once past the distance, whereas the library waits for release and
            // draws a spinner.
            MotionEvent.ACTION_MOVE -> if (isEnabled && !isRefreshing && event.y - downY > triggerDistance &&
                !(scrollUpCallback?.canChildScrollUp(this, child) ?: (child?.canScrollVertically(-1) == true))
            ) {
                isRefreshing = true
                listener?.onRefresh()
            }
        }
        // Children get every event, while the library intercepts the drag.
        return super.dispatchTouchEvent(event)
    }
}
