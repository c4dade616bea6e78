/*
 * Records where a finger is on a WebView, so that the long-click listener built beside it can
 * report that point. Every alias is recordTouch, which copies event.x and event.y into the shared
 * FloatRefs when the event is not null. It always returns false, so the WebView still scrolls,
 * clicks and detects long presses.
 */
package com.brimevo.ui.shell

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

/** Touch handler selected by [classId], sharing the recorded touch coordinates. */
class ShellTouchListener(
    private val touchX: Ref.FloatRef,
    private val touchY: Ref.FloatRef,
    private val classId: Int
) : View.OnTouchListener {

    /**
     * Returning true consumes the event, so the view's own touch handling does not run.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Ids 0 to 9 are listed, and others go to serverModeOnTouch5. The same FloatRef objects
        // are handed on, so any write a handler makes to them is seen by everything holding those
        // refs.
        return when (classId) {
            0 -> serverModeOnTouch1(touchX, touchY, view, event)
            1 -> multiWebOnTouch1(touchX, touchY, view, event)
            2 -> multiWebOnTouch2(touchX, touchY, view, event)
            3 -> multiWebOnTouch3(touchX, touchY, view, event)
            4 -> multiWebOnTouch4(touchX, touchY, view, event)
            5 -> contentRouterOnTouch1(touchX, touchY, view, event)
            6 -> contentRouterOnTouch2(touchX, touchY, view, event)
            7 -> serverModeOnTouch2(touchX, touchY, view, event)
            8 -> serverModeOnTouch3(touchX, touchY, view, event)
            9 -> serverModeOnTouch4(touchX, touchY, view, event)
            else -> serverModeOnTouch5(touchX, touchY, view, event)
        }
    }
}
