/*
 * Serves as AndroidView's factory for the multi-site shell. It is invoked with the Context each
 * time key(list) creates a new view, makes sure every site has a page in map, and returns the
 * FrameLayout that holds them. shellModeContent builds it with a site (classId 0), and
 * shellModeOverlay builds it with an index state (classId 1). The matching
 * MultiWebSiteLayoutUpdate then fills or toggles the frame on each update.
 */
package com.brimevo.ui.shell

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.brimevo.core.shell.MultiWebSiteShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

/**
 * A factory called with a Context. classId, fixed by the constructor, picks multiWebSiteSetup or
 * multiWebSiteToolbar, and target holds the one argument whose type differs between them.
 */
class MultiWebSiteViewFactory private constructor(
    val classId: Int,
    val list: List<*>,
    val enabled: Boolean,
    val map: SnapshotStateMap<*, *>,
    val target: Any?,
    val onClick: () -> Unit,
    val manager: WebViewManager,
    val webViewConfig: WebViewConfig,
    val callbacks: WebViewCallbacks,
    val shellConfig: ShellConfig,
    val onChange: (Any?) -> Unit,
    val label: String
) : (Context) -> Any? {
    /**
     * classId 0: target is a MultiWebSiteShellConfig, passed to multiWebSiteSetup right after map.
     */
    constructor(
        list: List<*>,
        enabled: Boolean,
        map: SnapshotStateMap<*, *>,
        target: MultiWebSiteShellConfig,
        onClick: () -> Unit,
        manager: WebViewManager,
        webViewConfig: WebViewConfig,
        callbacks: WebViewCallbacks,
        shellConfig: ShellConfig,
        onChange: (Any?) -> Unit,
        label: String
    ) : this(
        classId = 0,
        list = list,
        enabled = enabled,
        map = map,
        target = target,
        onClick = onClick,
        manager = manager,
        webViewConfig = webViewConfig,
        callbacks = callbacks,
        shellConfig = shellConfig,
        onChange = onChange,
        label = label
    )
    /**
     * classId 1: target is a MutableIntState, passed to multiWebSiteToolbar after label and just
     * before the Context.
     */
    constructor(
        list: List<*>,
        enabled: Boolean,
        map: SnapshotStateMap<*, *>,
        onClick: () -> Unit,
        manager: WebViewManager,
        webViewConfig: WebViewConfig,
        callbacks: WebViewCallbacks,
        shellConfig: ShellConfig,
        onChange: (Any?) -> Unit,
        label: String,
        target: MutableIntState
    ) : this(
        classId = 1,
        list = list,
        enabled = enabled,
        map = map,
        target = target,
        onClick = onClick,
        manager = manager,
        webViewConfig = webViewConfig,
        callbacks = callbacks,
        shellConfig = shellConfig,
        onChange = onChange,
        label = label
    )
    /**
     * The result is whatever the chosen function builds from the Context, so it stays Any? here.
     */
    override fun invoke(value: Context): Any? = when (this.classId) {
        // classId 0 returns an empty frame, because multiWebSiteLayout attaches the selected page
        // later; classId 1 returns a frame that already holds every page in list order. In both
        // cases pages already in map are reused, so a page survives a change of list as long as
        // its url stays the same.
        0 -> multiWebSiteSetup(this.list, this.enabled, this.map, this.target as MultiWebSiteShellConfig, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.label, value)
        else -> multiWebSiteToolbar(this.list, this.enabled, this.map, this.onClick, this.manager, this.webViewConfig, this.callbacks, this.shellConfig, this.onChange, this.label, this.target as MutableIntState, value)
    }
}
