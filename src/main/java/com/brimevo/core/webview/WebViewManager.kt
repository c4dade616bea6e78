/*
 * Applies a WebViewConfig and the shell's callbacks to a WebView. The two settings are copied
 * over, and a new WebChromeClient replaces any earlier one.
 */
package com.brimevo.core.webview

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.brimevo.data.model.WebViewConfig

class WebViewManager {
    fun configure(webView: WebView, config: WebViewConfig, callbacks: WebViewCallbacks) {
        webView.settings.javaScriptEnabled = config.javaScriptEnabled
        webView.settings.domStorageEnabled = config.domStorageEnabled
        webView.webChromeClient = object : WebChromeClient() {
            // Only permission requests are passed to callbacks; every other chrome event keeps
            // WebChromeClient's default behaviour.
            override fun onPermissionRequest(request: PermissionRequest) = callbacks.onPermissionRequest(request)
        }
    }
}
