/*
 * Hooks that a WebView's owner supplies for long presses and for page permission requests.
 */
package com.brimevo.core.webview

import android.webkit.PermissionRequest
import android.webkit.WebView

interface WebViewCallbacks {
    /** Returns true when the long press at ([x], [y]) was handled. */
    fun onLongPress(webView: WebView, x: Float, y: Float): Boolean

    /**
     * Called from the WebChromeClient that WebViewManager.configure installs.
     */
    fun onPermissionRequest(request: PermissionRequest)
}
