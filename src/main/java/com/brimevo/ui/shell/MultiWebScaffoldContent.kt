/*
 * Carries the multi-site Scaffold content as a plain function object. multiWebShellBody builds it
 * with either the single-page constructor or the keep-alive constructor, then calls it with the
 * Scaffold padding, the composer and the change flags. invoke passes all the stored values, in
 * order, to shellModeContent or shellModeOverlay, and casts extra and the call arguments back to
 * their real types. Because the primary constructor is private, classId and the type of extra
 * always stay paired, so no caller can store a MutableIntState under classId 0 or a site under
 * classId 1.
 */
package com.brimevo.ui.shell

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.brimevo.core.shell.MultiWebSiteShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

/**
 * Two composables share this holder. The constructor used fixes classId, which decides both what
 * invoke calls and how extra is cast back.
 */
class MultiWebScaffoldContent private constructor(
    val classId: Int,
    val list: List<*>,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val manager: WebViewManager,
    val webViewConfig: WebViewConfig,
    val callbacks: WebViewCallbacks,
    val shellConfig: ShellConfig,
    val onChange: (Any?) -> Unit,
    val label: String,
    val extra: Any?,
    val flag: Boolean,
    val map: SnapshotStateMap<*, *>
) : (Any?, Any?, Any?) -> Unit {
    /**
     * Sets classId 0. extra must be a MultiWebSiteShellConfig, which invoke casts back before
     * calling shellModeContent.
     */
    constructor(
        list: List<*>,
        enabled: Boolean,
        onClick: () -> Unit,
        manager: WebViewManager,
        webViewConfig: WebViewConfig,
        callbacks: WebViewCallbacks,
        shellConfig: ShellConfig,
        onChange: (Any?) -> Unit,
        label: String,
        extra: MultiWebSiteShellConfig,
        flag: Boolean,
        map: SnapshotStateMap<*, *>
    ) : this(
        classId = 0,
        list = list,
        enabled = enabled,
        onClick = onClick,
        manager = manager,
        webViewConfig = webViewConfig,
        callbacks = callbacks,
        shellConfig = shellConfig,
        onChange = onChange,
        label = label,
        extra = extra,
        flag = flag,
        map = map
    )
    /**
     * Sets classId 1. extra is a MutableIntState and is cast back for shellModeOverlay, which
     * takes it after map rather than before flag.
     */
    constructor(
        list: List<*>,
        enabled: Boolean,
        onClick: () -> Unit,
        manager: WebViewManager,
        webViewConfig: WebViewConfig,
        callbacks: WebViewCallbacks,
        shellConfig: ShellConfig,
        onChange: (Any?) -> Unit,
        label: String,
        flag: Boolean,
        map: SnapshotStateMap<*, *>,
        extra: MutableIntState
    ) : this(
        classId = 1,
        list = list,
        enabled = enabled,
        onClick = onClick,
        manager = manager,
        webViewConfig = webViewConfig,
        callbacks = callbacks,
        shellConfig = shellConfig,
        onChange = onChange,
        label = label,
        extra = extra,
        flag = flag,
        map = map
    )
    /**
     * values must be PaddingValues and changed must be an Int. Any other type throws
     * ClassCastException here, not inside the composable.
     */
    override fun invoke(values: Any?, composer: Any?, changed: Any?): Unit = when (this.classId) {
        // Branch 0 passes extra after label and before flag, while the else branch passes it after
        // map. Example: a holder built with the site at index 2 calls shellModeContent with that
        // site, and only that site's page is attached to the frame.
        0 -> shellModeContent(this.list, this.enabled, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.label, this.extra as MultiWebSiteShellConfig, this.flag, this.map, values as PaddingValues, composer as Composer?, changed as Int)
        else -> shellModeOverlay(this.list, this.enabled, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.label, this.flag, this.map, this.extra as MutableIntState, values as PaddingValues, composer as Composer?, changed as Int)
    }
}
