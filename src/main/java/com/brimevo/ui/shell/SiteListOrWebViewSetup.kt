/*
 * Packs four values and passes them, with one more argument, to one of two setups. With id 0,
 * multiWebShellModeList gets the site list, three states and a LazyListScope. With any other id,
 * FloatingWindowService.floatingWebViewConfigured gets the manager, config, callbacks, shell
 * config and a WebView. Each slot is cast only when invoke runs, so a mismatched slot fails there
 * rather than when the object is built.
 */
package com.brimevo.ui.shell

import android.webkit.WebView

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.brimevo.core.floatingwindow.FloatingWindowService
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

/**
 * The four slots are untyped because the branches need different types: a list and three
 * MutableStates for 0, otherwise a WebView manager, config, callbacks and shell config.
 */
class SiteListOrWebViewSetup(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int
) : (Any?) -> Unit {
    /**
     * value is a LazyListScope for classId 0 and a WebView otherwise. A wrong pairing throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Unit = when (this.classId) {
        0 -> multiWebShellModeList(this.first as List<*>, this.second as MutableState<*>, this.third as MutableState<*>, this.fourth as MutableState<*>, value as LazyListScope)
        else -> FloatingWindowService.floatingWebViewConfigured(this.first as WebViewManager, this.second as WebViewConfig, this.third as WebViewCallbacks, this.fourth as ShellConfig, value as WebView)
    }
}
