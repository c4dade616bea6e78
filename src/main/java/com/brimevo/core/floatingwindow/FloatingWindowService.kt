/*
 * Runs as a started service that puts one WebView in an 800 by 600 pixel overlay window above
 * other apps, and takes it down when the service is destroyed. onStartCommand builds and sets up
 * the view, adds it to the WindowManager and keeps it in webView. onDestroy removes that same
 * view. The companion function configures a WebView through WebViewManager and then loads the
 * shell's url.
 */
package com.brimevo.core.floatingwindow

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.view.WindowManager
import android.webkit.WebView
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.shell.SiteListOrWebViewSetup
import com.brimevo.ui.shell.webViewCallbacksInitialValue

/** Shows the shell's url in a WebView floating over other apps. */
class FloatingWindowService : Service() {
    /**
     * Holds the added view so onDestroy can remove it; it stays null until onStartCommand has run.
     */
    private var webView: WebView? = null

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val view = WebView(this)
        SiteListOrWebViewSetup(WebViewManager(), WebViewConfig(), webViewCallbacksInitialValue(), ShellConfig.load(this), 1)(view)
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(
            view,
            WindowManager.LayoutParams(800, 600, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        )
        webView = view
        // START_NOT_STICKY: if the process is killed, the service is not recreated unless a new
        // start arrives.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The overlay window belongs to the WindowManager, not to the service, so it has to be
        // removed here or it outlives the service.
        webView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        super.onDestroy()
    }

    companion object {
        /**
         * configure runs before loadUrl, so the settings and the chrome client already apply to
         * the first load.
         */
        fun floatingWebViewConfigured(manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, webView: WebView) {
            manager.configure(webView, webViewConfig, callbacks)
            webView.loadUrl(shellConfig.url)
        }
    }
}
