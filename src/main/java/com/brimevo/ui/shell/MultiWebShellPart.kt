/*
 * Lets the multi-site shell pass its header, footer, body and badge around as one function object.
 * The object holds thirteen captured values plus classId, and each invoke re-enters the matching
 * composable with the current composer and change flags. MultiWebShellMode starts with the body,
 * the body builds the header and footer, and the header nests the badge.
 */
package com.brimevo.ui.shell

import androidx.compose.runtime.Composer

import com.brimevo.core.shell.MultiWebShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

/**
 * Four composables share the same thirteen captured values. classId 0 is the footer, 1 the header,
 * 2 the body, and any other value the badge.
 */
class MultiWebShellPart(
    val config: ShellConfig,
    val multiConfig: MultiWebShellConfig,
    val list: List<*>,
    val label: String,
    val webViewConfig: WebViewConfig,
    val callbacks: WebViewCallbacks,
    val manager: WebViewManager,
    val onChange: (Any?) -> Unit,
    val enabled: Boolean,
    val flag: Boolean,
    val onClick: () -> Unit,
    val index: Int,
    val total: Int,
    val classId: Int
) : (Any?, Any?) -> Unit {
    /**
     * Every branch passes the fields in the same order, so a new or reordered field means changing
     * all four calls together.
     */
    override fun invoke(composer: Any?, changed: Any?): Unit = when (this.classId) {
        // Footer: one button per site, each handing its index to onChange.
        0 -> multiWebShellFooter(this.config, this.multiConfig, this.list, this.label, this.webViewConfig, this.callbacks, this.manager, this.onChange, this.enabled, this.flag, this.onClick, this.index, this.total, composer as Composer?, changed as Int)
        // Header: the label, the badge and the Sites button, which calls onClick.
        1 -> multiWebShellHeader(this.config, this.multiConfig, this.list, this.label, this.webViewConfig, this.callbacks, this.manager, this.onChange, this.enabled, this.flag, this.onClick, this.index, this.total, composer as Composer?, changed as Int)
        // Body: the Scaffold around the site pages, which builds parts 0 and 1 from these same
        // fields.
        2 -> multiWebShellBody(this.config, this.multiConfig, this.list, this.label, this.webViewConfig, this.callbacks, this.manager, this.onChange, this.enabled, this.flag, this.onClick, this.index, this.total, composer as Composer?, changed as Int)
        else -> multiWebShellBadge(this.config, this.multiConfig, this.list, this.label, this.webViewConfig, this.callbacks, this.manager, this.onChange, this.enabled, this.flag, this.onClick, this.index, this.total, composer as Composer?, changed as Int)
    }
}
