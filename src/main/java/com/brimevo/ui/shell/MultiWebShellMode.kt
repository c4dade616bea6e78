/*
 * Builds the MULTI_WEB shell from composables and plain views. MultiWebShellMode picks one of
 * three layouts: a single fallback page, the site list panel, or a Scaffold whose header, body and
 * footer come from MultiWebShellPart. The body keeps one EdgeSwipeRefreshLayout page per site url
 * in a remembered map that an AndroidView factory and its update step share. Without keep-alive
 * only the selected page is attached; with keep-alive every page sits in one frame and only the
 * selected one is visible. Each page's pull-to-refresh raises a refreshing flag and reloads its
 * WebView, and the page-finished callback clears that flag through the layout's tag.
 */
package com.brimevo.ui.shell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.viewinterop.AndroidView
import com.brimevo.core.shell.MultiWebShellConfig
import com.brimevo.core.shell.MultiWebSiteShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.components.EdgeSwipeRefreshLayout
import kotlin.jvm.internal.Ref

/** MULTI_WEB: one site at a time between a header and a footer of site buttons, and a panel that picks and edits them. */
@Suppress("UNCHECKED_CAST")
@Composable
fun MultiWebShellMode(config: ShellConfig, manager: WebViewManager, webViewConfig: WebViewConfig) {
    // Starts from the configured sites. Url edits replace this list, and the branches below always
    // read its latest value.
    val sites = remember { mutableStateOf(config.multiWeb.sites) }
    // ShellStateInitializer(1) is the remember calculation, so it runs once on first composition;
    // its result holds the selected site index.
    val selected = remember(ShellStateInitializer(1)) as MutableIntState
    val chosen = remember { mutableStateOf<MultiWebSiteShellConfig?>(null) }
    val showSites = remember { mutableStateOf(false) }
    // Remembered once so that every page built below shares the same callbacks object across
    // recompositions.
    val callbacks = remember(ShellStateInitializer(9)) as WebViewCallbacks
    // Runs each time a site card stores a site in chosen. Example: picking the third site sets
    // selected to 2 and hides the panel. Clearing chosen then restarts the effect with null, and
    // that run does nothing.
    LaunchedEffect(chosen.value) {
        chosen.value?.let {
            // indexOf compares by data-class equality, so two sites with the same name and url
            // both resolve to the first one.
            selected.intValue = sites.value.indexOf(it)
            showSites.value = false
            chosen.value = null
        }
    }
    val list = sites.value
    val enabled = config.pullToRefresh
    // Order matters here. With no sites or with one site the panel is never shown, even after
    // showSites becomes true, because those two branches are tested first.
    when {
        // No sites: a single page built from the shell's own config.
        list.isEmpty() -> ShellPage(5, 1, enabled) { ref, action, handler, state ->
            ServerAppOrSiteViewFactory(enabled, ref, action, manager, webViewConfig, callbacks, config, handler, state, 1)
        }
        // One site: a single page for that site, labelled with the app name, with no header,
        // footer or panel.
        list.size == 1 -> ShellPage(6, 2, enabled) { ref, action, handler, _ ->
            SiteOrRouteViewFactory(enabled, ref, action, manager, webViewConfig, callbacks, config, handler, list[0], config.appName, 0)
        }
        // When the panel is open, the site list replaces the Scaffold. Otherwise the body part
        // (classId 2) renders with the current index, and onChange writes the tapped index into
        // selected.
        showSites.value -> LazyColumn { SiteListOrWebViewSetup(list, chosen, sites, showSites, 0)(this) }
        else -> MultiWebShellPart(config, config.multiWeb, list, config.appName, webViewConfig, callbacks, manager, { selected.intValue = it as Int }, enabled, config.multiWeb.keepAlive, { showSites.value = true }, selected.intValue, list.size, 2)(currentComposer, 0)
    }
}

/**
 * Wraps body as a composable lambda and invokes it with this composer and the changed flags, which
 * lets plain functions host composable content. A null composer throws NullPointerException at the
 * !! operator.
 */
private fun Composer?.runComposable(changed: Int, body: @Composable () -> Unit) {
    composableLambdaInstance(0, false, body).invoke(this!!, changed)
}

fun multiWebShellBody(config: ShellConfig, multiConfig: MultiWebShellConfig, list: List<*>, label: String, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, manager: WebViewManager, onChange: (Any?) -> Unit, enabled: Boolean, flag: Boolean, onClick: () -> Unit, index: Int, total: Int, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    // Every part shares the same captured values and differs only by classId.
    fun part(classId: Int) = MultiWebShellPart(config, multiConfig, list, label, webViewConfig, callbacks, manager, onChange, enabled, flag, onClick, index, total, classId)
    // The header is the top bar and the footer is the bottom bar; the content depends on flag.
    Scaffold(topBar = { part(1)(currentComposer, 0) }, bottomBar = { part(0)(currentComposer, 0) }) { padding ->
        val pages = remember { mutableStateMapOf<String, View>() }
        // pages maps each url to its page view and is remembered without a key, so pages survive
        // changes of index and of the site list. With flag true, every page shares one frame and a
        // fresh index state is made per index. With flag false, only list[index] is shown, so
        // index must be in range.
        if (flag) {
            MultiWebScaffoldContent(list, enabled, onClick, manager, webViewConfig, callbacks, config, onChange, label, flag, pages, remember(index) { mutableIntStateOf(index) })(padding, currentComposer, 0)
        } else {
            MultiWebScaffoldContent(list, enabled, onClick, manager, webViewConfig, callbacks, config, onChange, label, list[index] as MultiWebSiteShellConfig, flag, pages)(padding, currentComposer, 0)
        }
    }
}

/**
 * Shows the label, the badge (classId 3) and a Sites button. The button calls onClick, which opens
 * the panel in MultiWebShellMode.
 */
fun multiWebShellHeader(config: ShellConfig, multiConfig: MultiWebShellConfig, list: List<*>, label: String, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, manager: WebViewManager, onChange: (Any?) -> Unit, enabled: Boolean, flag: Boolean, onClick: () -> Unit, index: Int, total: Int, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    Row {
        Text(label)
        MultiWebShellPart(config, multiConfig, list, label, webViewConfig, callbacks, manager, onChange, enabled, flag, onClick, index, total, 3)(currentComposer, 0)
        Button(onClick) { Text("Sites") }
    }
}

/**
 * Example: index 1 of total 3 shows 2/3.
 */
fun multiWebShellBadge(config: ShellConfig, multiConfig: MultiWebShellConfig, list: List<*>, label: String, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, manager: WebViewManager, onChange: (Any?) -> Unit, enabled: Boolean, flag: Boolean, onClick: () -> Unit, index: Int, total: Int, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    Text("${index + 1}/$total")
}

fun multiWebShellFooter(config: ShellConfig, multiConfig: MultiWebShellConfig, list: List<*>, label: String, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, manager: WebViewManager, onChange: (Any?) -> Unit, enabled: Boolean, flag: Boolean, onClick: () -> Unit, index: Int, total: Int, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    Row {
        // One button per site, in list order. Tapping the button at i calls onChange(i), which
        // MultiWebShellMode turns into the selected index.
        list.forEachIndexed { i, site ->
            Button({ onChange(i) }) { MultiWebSiteText(site as MultiWebSiteShellConfig, 0)(currentComposer, 0) }
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun shellModeContent(list: List<*>, enabled: Boolean, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, label: String, extra: MultiWebSiteShellConfig, flag: Boolean, map: SnapshotStateMap<*, *>, values: PaddingValues, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    // refreshing comes from ShellStateInitializer(7) and is read during composition, so each
    // change recomposes and passes the new value to the update step.
    val refreshing = remember(ShellStateInitializer(7)) as MutableState<Boolean>
    // key(list) recreates the AndroidView, and so reruns its factory, whenever the site list
    // changes, for example after a url edit. While the list stays the same, the view is kept and
    // the update step swaps in the target page.
    key(list) {
        AndroidView(
            MultiWebSiteViewFactory(list, enabled, map, extra, { refreshing.value = true }, manager, webViewConfig, callbacks, shellConfig, onChange, label),
            MultiWebSiteLayoutUpdate(extra, enabled, refreshing.value, map) { refreshing.value = it }
        )
    }
}

@Suppress("UNCHECKED_CAST")
fun shellModeOverlay(list: List<*>, enabled: Boolean, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, label: String, flag: Boolean, map: SnapshotStateMap<*, *>, extra: MutableIntState, values: PaddingValues, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    // Keep-alive twin of shellModeContent. It has its own flag from ShellStateInitializer(8), and
    // builds the factory and the update step with the index state instead of a site.
    val refreshing = remember(ShellStateInitializer(8)) as MutableState<Boolean>
    key(list) {
        AndroidView(
            MultiWebSiteViewFactory(list, enabled, map, { refreshing.value = true }, manager, webViewConfig, callbacks, shellConfig, onChange, label, extra),
            MultiWebSiteLayoutUpdate(map, enabled, refreshing.value, extra) { refreshing.value = it }
        )
    }
}

/**
 * Creates a page for every site not yet in map, then returns an empty frame. multiWebSiteLayout
 * attaches the selected page later.
 */
fun multiWebSiteSetup(list: List<*>, enabled: Boolean, map: SnapshotStateMap<*, *>, target: MultiWebSiteShellConfig, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, label: String, context: Context) =
    FrameLayout(context).also { sitePages(list, enabled, map, 3, onClick, manager, webViewConfig, callbacks, context) }

/**
 * Attaches every site's page to one frame in list order, first taking each page from any earlier
 * parent. With distinct urls, child i is site i, which multiWebStateLayout relies on.
 */
fun multiWebSiteToolbar(list: List<*>, enabled: Boolean, map: SnapshotStateMap<*, *>, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, label: String, target: MutableIntState, context: Context) =
    FrameLayout(context).also { frame -> sitePages(list, enabled, map, 4, onClick, manager, webViewConfig, callbacks, context).forEach { frame.addView(detached(it)) } }

/** Each site's page, made once by its url. */
@Suppress("UNCHECKED_CAST")
private fun sitePages(list: List<*>, enabled: Boolean, map: SnapshotStateMap<*, *>, id: Int, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, context: Context) = list.map { site ->
    val url = (site as MultiWebSiteShellConfig).url
    (map as SnapshotStateMap<String, View>).getOrPut(url) {
        // Only a url that is not yet in map gets a new page, so sites that share a url share one
        // view. The callback reads the tag that showPage sets to onSelect and calls it with false.
        // Before showPage has run, the tag is not a function, so the call is skipped.
        shellPage(context, enabled, manager, webViewConfig, callbacks, url, id, id) { layout, _ -> (layout.tag as? (Boolean) -> Unit)?.invoke(false) }.apply {
            // id minus 3 gives 0 for pages from multiWebSiteSetup and 1 for pages from
            // multiWebSiteToolbar. The refresh first calls onClick, which both callers pass as the
            // setter that raises refreshing. It then reloads the layout's first child, which must
            // be a WebView or the cast throws.
            setOnRefreshListener(EdgeRefreshListener({ onClick(); (getChildAt(0) as WebView).reload() }, this, id - 3))
        }
    }
}

/**
 * Android rejects adding a view that still has a parent, so the view is first removed from its old
 * parent.
 */
private fun detached(view: View) = view.also { (it.parent as? ViewGroup)?.removeView(it) }

fun multiWebSiteLayout(target: MultiWebSiteShellConfig, enabled: Boolean, selected: Boolean, map: SnapshotStateMap<*, *>, onSelect: (Boolean) -> Unit, frame: FrameLayout) {
    // The factory puts a page for every site in map before the first update; a missing entry would
    // fail this cast.
    val page = map[target.url] as View
    // Swaps only when a different page is showing. Example: the frame holds site A and the target
    // is B, so the frame is cleared and B is added. If B is already there, nothing is re-added.
    if (page.parent !== frame) {
        frame.removeAllViews()
        frame.addView(detached(page))
    }
    showPage(page, enabled, selected, onSelect)
}

fun multiWebStateLayout(map: SnapshotStateMap<*, *>, enabled: Boolean, selected: Boolean, state: MutableIntState, onSelect: (Boolean) -> Unit, frame: FrameLayout) {
    // Example: with three pages and state 1, children 0 and 2 are hidden and child 1 is shown.
    // Hidden pages stay attached, so their WebViews keep their loaded content.
    for (i in 0 until frame.childCount) frame.getChildAt(i).visibility = if (i == state.intValue) View.VISIBLE else View.GONE
    // state.intValue must be below childCount. Otherwise getChildAt returns null and the cast in
    // showPage fails.
    showPage(frame.getChildAt(state.intValue), enabled, selected, onSelect)
}

/** The shown page's page-finished ends the spinner through [onSelect]. */
private fun showPage(page: View, enabled: Boolean, selected: Boolean, onSelect: (Boolean) -> Unit) {
    updateRefreshLayout(enabled, selected, page as EdgeSwipeRefreshLayout)
    // The tag is overwritten on every update, so the page-finished callback from sitePages always
    // calls the latest setter.
    page.tag = onSelect
}

/**
 * Both refresh variants run the same code; EdgeRefreshListener only chooses between them by
 * classId.
 */
fun refreshEdgeContent(action: () -> Unit, layout: EdgeSwipeRefreshLayout) = keepRefreshing(action, layout)

fun refreshEdgeStatus(action: () -> Unit, layout: EdgeSwipeRefreshLayout) = keepRefreshing(action, layout)

/**
 * Shows the site's name; multiWebSiteSubtitle below shows its url.
 */
fun multiWebSiteTitle(config: MultiWebSiteShellConfig, composer: Composer?, changed: Int) = composer.runComposable(changed) { Text(config.name) }

fun multiWebSiteSubtitle(config: MultiWebSiteShellConfig, composer: Composer?, changed: Int) = composer.runComposable(changed) { Text(config.url) }

/**
 * A page for one site's url, built by routePage with stopRefreshing passed as a function
 * reference.
 */
fun multiWebSiteWebView(enabled: Boolean, ref: Ref.ObjectRef<*>, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, site: MultiWebSiteShellConfig, label: String, context: Context) =
    routePage(2, 2, 2, enabled, ref, onClick, manager, webViewConfig, callbacks, onChange, label, site.url, context, ::stopRefreshing)

@Suppress("UNCHECKED_CAST")
fun multiWebShellModeList(list: List<*>, chosen: MutableState<*>, sites: MutableState<*>, showSites: MutableState<*>, scope: LazyListScope) {
    // The panel has a title row, a site-count row, one card and one url editor per site, and a
    // Close button.
    scope.item { MultiWebListItem("Sites", 1)(this, currentComposer, 0) }
    scope.item { MultiWebListItem(list, 0)(this, currentComposer, 0) }
    // The card (classId 1) stores the site in chosen. The editor (classId 0) writes sites and
    // matches the same instance by identity.
    scope.items(list.size) { i ->
        MultiWebSiteEditorOrCard(list[i] as MultiWebSiteShellConfig, chosen, 1)(currentComposer, 0)
        MultiWebSiteEditorOrCard(list[i] as MultiWebSiteShellConfig, sites, 0)(currentComposer, 0)
    }
    // Close only hides the panel and leaves the selected index unchanged.
    scope.item { Button({ (showSites as MutableState<Boolean>).value = false }) { Text("Close") } }
}

/**
 * Example: a list of three sites shows "3 sites".
 */
fun multiWebShellItem(list: List<*>, scope: LazyItemScope?, composer: Composer?, changed: Int) = composer.runComposable(changed) { Text("${list.size} sites") }

fun multiWebShellTitleItem(title: String, scope: LazyItemScope?, composer: Composer?, changed: Int) = composer.runComposable(changed) { Text(title) }

@Suppress("UNCHECKED_CAST")
fun multiWebShellModeCard(config: MultiWebSiteShellConfig, chosen: MutableState<*>, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    // The card only stores config in chosen. Selecting the site and closing the panel are left to
    // whatever observes that state.
    Button({ (chosen as MutableState<Any?>).value = config }) {
        MultiWebSiteText(config, 0)(currentComposer, 0)
        MultiWebSiteText(config, 1)(currentComposer, 0)
    }
}

@Suppress("UNCHECKED_CAST")
fun multiWebShellConfigEditor(config: MultiWebSiteShellConfig, sites: MutableState<*>, composer: Composer?, changed: Int) = composer.runComposable(changed) {
    val state = sites as MutableState<List<MultiWebSiteShellConfig>>
    // Each keystroke builds a new list in which only the entry identical to config gets the new
    // url, keeping its name; an equal but separate entry is left alone. The new list changes the
    // sites state, which recomposes the panel with fresh instances.
    TextField(config.url) { url -> state.value = state.value.map { if (it === config) it.copy(url = url) else it } }
}
