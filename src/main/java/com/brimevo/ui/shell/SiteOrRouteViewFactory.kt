/*
 * Defers a page until Compose supplies a Context. Id 0 builds a multi-web site page from the
 * MultiWebSiteShellConfig in extra, and any other id builds the WEB route through
 * shellContentRoute. ContentRoute uses id 1 with config.url as label and a title callback. The
 * route therefore loads that url, uses it as the WebView's content description and reports each
 * finished page's title.
 */
package com.brimevo.ui.shell

import android.content.Context

import com.brimevo.core.shell.MultiWebSiteShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

import kotlin.jvm.internal.Ref

class SiteOrRouteViewFactory(
    val enabled: Boolean,
    val ref: Ref.ObjectRef<*>,
    val onClick: () -> Unit,
    val manager: WebViewManager,
    val webViewConfig: WebViewConfig,
    val callbacks: WebViewCallbacks,
    val shellConfig: ShellConfig,
    val onChange: (Any?) -> Unit,
    val extra: Any?,
    val label: String,
    val classId: Int
) : (Context) -> Any? {
    /**
     * extra changes type with classId: a MultiWebSiteShellConfig for 0, otherwise a one-argument
     * callback. The unchecked cast cannot verify the callback's parameter type, so a mismatch
     * fails only when the callback runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Context): Any? = when (this.classId) {
        0 -> multiWebSiteWebView(this.enabled, this.ref, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.extra as MultiWebSiteShellConfig, this.label, value)
        else -> shellContentRoute(this.enabled, this.ref, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.extra as (Any?) -> Unit, this.label, value)
    }
}
