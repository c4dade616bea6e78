/*
 * Turns a WebView long click into callbacks.onLongPress at the point that the paired
 * ShellTouchListener stored last. shellPage builds both listeners around the same two FloatRefs
 * and the same id, so the touch listener writes the point and this one reads it. Every id names an
 * alias of the same longPress function, so the id does not change what runs. With the shell's
 * callbacks, the result is false when there is no link under the press.
 */
package com.brimevo.ui.shell

import android.view.View
import android.webkit.WebView
import com.brimevo.core.webview.WebViewCallbacks
import kotlin.jvm.internal.Ref

/** Long-click handler selected by [classId], using the last recorded touch coordinates. */
class ShellLongClickListener(
    private val webViewCallbacks: WebViewCallbacks,
    private val webView: WebView,
    private val touchX: Ref.FloatRef,
    private val touchY: Ref.FloatRef,
    private val classId: Int
) : View.OnLongClickListener {

    /**
     * Returning true marks the long click as handled, so no ordinary click follows it.
     */
    override fun onLongClick(view: View?): Boolean {
        // Ids 0 to 9 are listed. Any other id, negative ones included, uses
        // serverModeOnLongClick5.
        return when (classId) {
            // The refs themselves are passed rather than their values. The handler therefore sees
            // the coordinates as they stand when the long click fires, not as they were when this
            // listener was built.
            0 -> serverModeOnLongClick1(webViewCallbacks, webView, touchX, touchY, view)
            1 -> multiWebOnLongClick1(webViewCallbacks, webView, touchX, touchY, view)
            2 -> multiWebOnLongClick2(webViewCallbacks, webView, touchX, touchY, view)
            3 -> multiWebOnLongClick3(webViewCallbacks, webView, touchX, touchY, view)
            4 -> multiWebOnLongClick4(webViewCallbacks, webView, touchX, touchY, view)
            5 -> contentRouterOnLongClick1(webViewCallbacks, webView, touchX, touchY, view)
            6 -> contentRouterOnLongClick2(webViewCallbacks, webView, touchX, touchY, view)
            7 -> serverModeOnLongClick2(webViewCallbacks, webView, touchX, touchY, view)
            8 -> serverModeOnLongClick3(webViewCallbacks, webView, touchX, touchY, view)
            9 -> serverModeOnLongClick4(webViewCallbacks, webView, touchX, touchY, view)
            else -> serverModeOnLongClick5(webViewCallbacks, webView, touchX, touchY, view)
        }
    }
}
