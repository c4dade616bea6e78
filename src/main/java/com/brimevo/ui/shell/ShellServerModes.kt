/*
 * Holds the page machinery that all shell screens share. Each screen composes ShellPage, which
 * remembers a refreshing flag and the live WebView and hands a factory a refresh action and a
 * WebView handler. That factory later calls routePage, which uses shellPage to build a WebView
 * inside an EdgeSwipeRefreshLayout and wires the refresh, scroll, touch and long-click listeners
 * by id. All the numbered aliases point at one private function per role, so an id picks a name,
 * not a behaviour. ServerShellMode also finds an app folder's entry and runs it as a child process
 * while the screen is shown.
 */
package com.brimevo.ui.shell

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.viewinterop.AndroidView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.components.EdgeSwipeRefreshLayout
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * These ten names all refer to one refresh handler. ShellRefreshListener chooses among them by id,
 * and each does the same thing.
 */
val serverModeOnRefresh1 = ::onRefresh
val serverModeOnRefresh2 = ::onRefresh
val serverModeOnRefresh3 = ::onRefresh
val serverModeOnRefresh4 = ::onRefresh
val serverModeOnRefresh5 = ::onRefresh
val serverModeOnRefresh6 = ::onRefresh
val multiWebOnRefresh1 = ::onRefresh
val multiWebOnRefresh2 = ::onRefresh
val contentRouterOnRefresh1 = ::onRefresh
val contentRouterOnRefresh2 = ::onRefresh

/**
 * layoutRef is read when the refresh happens, so it must already hold the layout. An element that
 * is not a SwipeRefreshLayout throws ClassCastException.
 */
private fun onRefresh(action: Function0<*>, layoutRef: Ref.ObjectRef<*>) = keepRefreshing(action, layoutRef.element as SwipeRefreshLayout)

/**
 * The action runs first. With ShellPage's action, that sets the refreshing state and reloads the
 * WebView. The spinner is then forced on and stays until onPageFinished turns it off.
 */
internal fun keepRefreshing(action: Function0<*>, layout: SwipeRefreshLayout) {
    action()
    layout.isRefreshing = true
}

val serverModeCanScrollUp1 = ::canScrollUp
val serverModeCanScrollUp2 = ::canScrollUp
val serverModeCanScrollUp3 = ::canScrollUp
val serverModeCanScrollUp4 = ::canScrollUp
val serverModeCanScrollUp5 = ::canScrollUp
val serverModeCanScrollUp6 = ::canScrollUp
val multiWebCanScrollUp1 = ::canScrollUp
val multiWebCanScrollUp2 = ::canScrollUp
val multiWebCanScrollUp3 = ::canScrollUp
val multiWebCanScrollUp4 = ::canScrollUp
val contentRouterCanScrollUp1 = ::canScrollUp
val contentRouterCanScrollUp2 = ::canScrollUp

/**
 * Only the child's own scroll offset counts, and parent is not read. Example: after scrollTo(0,
 * 100), scrollY is 100, so the result is true and a pull does not refresh. At 0, or with no child,
 * the result is false and a pull may refresh.
 */
private fun canScrollUp(parent: SwipeRefreshLayout, child: View?) = child != null && child.scrollY > 0

val serverModeOnTouch1 = ::recordTouch
val serverModeOnTouch2 = ::recordTouch
val serverModeOnTouch3 = ::recordTouch
val serverModeOnTouch4 = ::recordTouch
val serverModeOnTouch5 = ::recordTouch
val multiWebOnTouch1 = ::recordTouch
val multiWebOnTouch2 = ::recordTouch
val multiWebOnTouch3 = ::recordTouch
val multiWebOnTouch4 = ::recordTouch
val contentRouterOnTouch1 = ::recordTouch
val contentRouterOnTouch2 = ::recordTouch

/**
 * Every action, moves included, overwrites the stored point, so a long click reads the last
 * position seen. Returning false leaves the event to the WebView.
 */
private fun recordTouch(touchX: Ref.FloatRef, touchY: Ref.FloatRef, view: View?, event: MotionEvent?): Boolean {
    if (event != null) {
        touchX.element = event.x
        touchY.element = event.y
    }
    return false
}

val serverModeOnLongClick1 = ::longPress
val serverModeOnLongClick2 = ::longPress
val serverModeOnLongClick3 = ::longPress
val serverModeOnLongClick4 = ::longPress
val serverModeOnLongClick5 = ::longPress
val multiWebOnLongClick1 = ::longPress
val multiWebOnLongClick2 = ::longPress
val multiWebOnLongClick3 = ::longPress
val multiWebOnLongClick4 = ::longPress
val contentRouterOnLongClick1 = ::longPress
val contentRouterOnLongClick2 = ::longPress

/**
 * The WebView captured at construction is used, not view. The point is read as it stands at the
 * moment of the click.
 */
private fun longPress(callbacks: WebViewCallbacks, webView: WebView, touchX: Ref.FloatRef, touchY: Ref.FloatRef, view: View?) =
    callbacks.onLongPress(webView, touchX.element, touchY.element)

/**
 * These eight names all build the Boolean refreshing flag. ShellStateInitializer maps ids 0 and 2
 * to 8 to them.
 */
val serverModeInitialValue1 = ::refreshingState
val serverModeInitialValue2 = ::refreshingState
val serverModeInitialValue3 = ::refreshingState
val serverModeInitialValue4 = ::refreshingState
val serverModeInitialValue5 = ::refreshingState
val serverModeInitialValue6 = ::refreshingState
val serverModeInitialValue7 = ::refreshingState
val serverModeInitialValue8 = ::refreshingState
fun multiWebInitialValue1() = mutableIntStateOf(0)

/**
 * Each call makes a fresh state, so every ShellPage that remembers one gets its own flag.
 */
private fun refreshingState() = mutableStateOf(false)

/** A long press copies the link under the finger; a permission request asks the user. */
fun webViewCallbacksInitialValue(): WebViewCallbacks = object : WebViewCallbacks {
    override fun onLongPress(webView: WebView, x: Float, y: Float): Boolean {
        // x and y are not read, because the link comes from the WebView's hit test. extra is null
        // when nothing under the press carries a link, and returning false then leaves the long
        // click unconsumed.
        val link = webView.hitTestResult.extra ?: return false
        (webView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(link, link))
        // The clip holds the link as both its label and its text.
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) = ShellPermissionDelegate.request(request)
}

val serverModeUpdateRefreshLayout1 = ::updateRefreshLayout
val serverModeUpdateRefreshLayout2 = ::updateRefreshLayout
val serverModeUpdateRefreshLayout3 = ::updateRefreshLayout
val serverModeUpdateRefreshLayout4 = ::updateRefreshLayout
val serverModeUpdateRefreshLayout5 = ::updateRefreshLayout
val serverModeUpdateRefreshLayout6 = ::updateRefreshLayout
val multiWebUpdateRefreshLayout1 = ::updateRefreshLayout
val multiWebUpdateRefreshLayout2 = ::updateRefreshLayout
val contentRouterUpdateRefreshLayout1 = ::updateRefreshLayout
val contentRouterUpdateRefreshLayout2 = ::updateRefreshLayout

/**
 * Sets both flags in one step. enabled decides whether a pull can start at all, and refreshing
 * shows or hides the spinner.
 */
internal fun updateRefreshLayout(enabled: Boolean, refreshing: Boolean, layout: SwipeRefreshLayout) {
    layout.isEnabled = enabled
    layout.isRefreshing = refreshing
}

/**
 * The extension check is case-sensitive, so INDEX.HTML is not matched.
 */
fun serverModeFileFilter(file: File) = file.isFile && (file.extension == "html" || file.extension == "htm")

object GoAppShellMode {
    fun goAppFileFilter(file: File) = file.isFile && file.canExecute()
}

object ServerAppShellMode {
    /**
     * The file need not be executable, because ServerShellMode runs it through sh.
     */
    fun serverAppFileFilter(file: File) = file.isFile && file.extension == "sh"
}

/**
 * Example: serverModeCreateView3 = (6, 9, 8) gives refresh id 6 (serverModeOnRefresh3), scroll id
 * 9 (serverModeCanScrollUp3) and touch id 8 (serverModeOnTouch3 and serverModeOnLongClick3).
 */
val serverModeCreateView1 = serverModeCreateView(0, 0, 0)
val serverModeCreateView2 = serverModeCreateView(5, 8, 7)
val serverModeCreateView3 = serverModeCreateView(6, 9, 8)
val serverModeCreateView4 = serverModeCreateView(7, 10, 9)
val serverModeCreateView5 = serverModeCreateView(8, 11, 10)

/** ServerModeViewFactory's page factory with these listener ids. */
private fun serverModeCreateView(refreshId: Int, scrollId: Int, touchId: Int) =
    { flag: Boolean, viewRef: Ref.ObjectRef<*>, action: Function0<*>, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, handler: Function1<*, *>, text: String, state: MutableState<*>, context: Context ->
        routePage(refreshId, scrollId, touchId, flag, viewRef, action, manager, webViewConfig, callbacks, handler, text, shellConfig.url, context) { _, _ -> clearRefreshing(state) }
    }

/**
 * appName becomes the content description and the url comes from shellConfig. A finished page
 * stops the spinner on the layout directly and writes no state.
 */
fun serverModeCreateView6(flag: Boolean, viewRef: Ref.ObjectRef<*>, action: Function0<*>, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, handler: Function1<*, *>, appName: String, context: Context) =
    routePage(9, 12, 10, flag, viewRef, action, manager, webViewConfig, callbacks, handler, appName, shellConfig.url, context, ::stopRefreshing)

/**
 * Without a label the WebView gets no content description. The url is shellConfig.url, and a
 * finished page sets backgroundState to false.
 */
fun multiWebCreateView1(flag: Boolean, viewRef: Ref.ObjectRef<*>, action: Function0<*>, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, handler: Function1<*, *>, backgroundState: MutableState<*>, context: Context) =
    routePage(1, 1, 1, flag, viewRef, action, manager, webViewConfig, callbacks, handler, null, shellConfig.url, context) { _, _ -> clearRefreshing(backgroundState) }

/** The WEB route: [label] is the url, and [callback] gets the page's title whenever it has finished. */
fun shellContentRoute(enabled: Boolean, ref: Ref.ObjectRef<*>, onClick: () -> Unit, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, shellConfig: ShellConfig, onChange: (Any?) -> Unit, callback: (Any?) -> Unit, label: String, context: Context) =
    routePage(3, 5, 5, enabled, ref, onClick, manager, webViewConfig, callbacks, onChange, label, label, context) { layout, webView ->
        stopRefreshing(layout, webView)
        // A null title is passed on as null, and ContentRoute's callback then keeps the previous
        // title.
        callback(webView.title)
    }

/**
 * The cast is unchecked, so any MutableState gets through. A state that does not hold a Boolean
 * fails only when it is later read as one.
 */
@Suppress("UNCHECKED_CAST")
private fun clearRefreshing(state: MutableState<*>) {
    (state as MutableState<Boolean>).value = false
}

internal fun stopRefreshing(layout: EdgeSwipeRefreshLayout, webView: WebView) {
    layout.isRefreshing = false
}

/**
 * The steps run in order. The page is built and starts loading, the refresh listener is attached,
 * the layout is stored in viewRef for that listener, and the WebView goes to handler, which
 * ShellPage uses to keep it for reload.
 */
@Suppress("UNCHECKED_CAST")
internal fun routePage(refreshId: Int, scrollId: Int, touchId: Int, enabled: Boolean, viewRef: Ref.ObjectRef<*>, action: Function0<*>, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, handler: Function1<*, *>, label: String?, url: String, context: Context, onFinished: (EdgeSwipeRefreshLayout, WebView) -> Unit): EdgeSwipeRefreshLayout {
    val layout = shellPage(context, enabled, manager, webViewConfig, callbacks, url, scrollId, touchId, onFinished)
    // shellPage adds the WebView as the layout's only child, so index 0 is always that WebView.
    val webView = layout.getChildAt(0) as WebView
    layout.setOnRefreshListener(ShellRefreshListener(action, viewRef, refreshId))
    (viewRef as Ref.ObjectRef<Any?>).element = layout
    (handler as (WebView) -> Any?)(webView)
    webView.contentDescription = label
    return layout
}

/** Builds every page: a configured WebView loading [url] inside a pull-to-refresh frame. */
internal fun shellPage(context: Context, enabled: Boolean, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks, url: String, scrollId: Int, touchId: Int, onFinished: (EdgeSwipeRefreshLayout, WebView) -> Unit): EdgeSwipeRefreshLayout {
    val layout = EdgeSwipeRefreshLayout(context)
    val webView = WebView(context)
    // Each page gets its own pair of refs, shared only by its touch and long-click listeners.
    val touchX = Ref.FloatRef()
    val touchY = Ref.FloatRef()
    // The listeners and the WebViewClient are set after configure, so these are the ones in force
    // while the page runs.
    manager.configure(webView, webViewConfig, callbacks)
    webView.setOnTouchListener(ShellTouchListener(touchX, touchY, touchId))
    webView.setOnLongClickListener(ShellLongClickListener(callbacks, webView, touchX, touchY, touchId))
    webView.webViewClient = object : WebViewClient() {
        // Every finished page is reported here, including reloads and followed links.
        override fun onPageFinished(view: WebView, url: String?) = onFinished(layout, view)
    }
    layout.addView(webView)
    layout.isEnabled = enabled
    layout.setOnChildScrollUpCallback(ShellScrollAndPermissionCallback(scrollId))
    // Loading starts last, once the client is in place, so the first onPageFinished is seen.
    webView.loadUrl(url)
    return layout
}

/** A screen's page: [factory] gets the layout's Ref, the refresh action, the WebView's handler and the refreshing state. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun ShellPage(stateId: Int, updateId: Int, enabled: Boolean, factory: (Ref.ObjectRef<Any?>, () -> Unit, (Any?) -> Unit, MutableState<Boolean>) -> (Context) -> Any?) {
    // stateId must select a Boolean state: 0 or 2 to 8. remember keeps the first value, so a
    // different id on a later composition has no effect.
    val refreshing = remember(ShellStateInitializer(stateId)) as MutableState<Boolean>
    // The handler fills this ref with the WebView, and the refresh action reloads through it.
    val page = remember { Ref.ObjectRef<WebView>() }
    val create = factory(Ref.ObjectRef(), { refreshing.value = true; page.element.reload() }, { page.element = it as WebView }, refreshing)
    // Reading refreshing.value here makes the composable recompose whenever the flag changes, so
    // the update gets the current flag along with enabled.
    AndroidView(create, RefreshLayoutUpdate(updateId, enabled, refreshing.value))
}

@Composable
internal fun ContentRoute(config: ShellConfig, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks) {
    // Starts as the app name and is replaced by each finished page's title when that title is a
    // String.
    var title by remember { mutableStateOf(config.appName) }
    Column {
        Text(title)
        // Uses state id 4 and update id 3. The refreshing state is ignored, because
        // shellContentRoute stops the spinner itself.
        ShellPage(4, 3, config.pullToRefresh) { ref, action, handler, _ ->
            SiteOrRouteViewFactory(config.pullToRefresh, ref, action, manager, webViewConfig, callbacks, config, handler, { t: Any? -> title = t as? String ?: title }, config.url, 1)
        }
    }
}

/** SERVER shows the app folder's page, else the url; GO_APP and SERVER_APP run the folder's program while shown. */
@Composable
internal fun ServerShellMode(config: ShellConfig, manager: WebViewManager, webViewConfig: WebViewConfig, callbacks: WebViewCallbacks) {
    // SERVER, GO_APP and SERVER_APP follow WEB in ShellMode: their filters are ids 0 to 2.
    val filterId = config.mode.ordinal - 1
    val appDir = File(config.appDir)
    // remember has no key, so the folder is scanned only on the first composition. A path that is
    // not a directory makes listFiles return null, which leaves no entry.
    val entry = remember { appDir.listFiles()?.firstOrNull(ShellAppFileFilter(filterId)) }
    DisposableEffect(entry) {
        // SERVER never starts a process. GO_APP runs the entry itself and SERVER_APP runs it with
        // sh, and both use appDir as the working directory and share this process's standard
        // streams. Example: /app/start.sh runs as sh /app/start.sh inside /app.
        val process = entry?.takeIf { filterId > 0 }?.let {
            ProcessBuilder(if (filterId == 1) listOf(it.absolutePath) else listOf("sh", it.absolutePath)).directory(appDir).inheritIO().start()
        }
        // The process is destroyed when the screen leaves composition or when entry changes, so
        // the program runs only while its page is shown.
        onDispose { process?.destroy() }
    }
    val enabled = config.pullToRefresh
    val pageConfig = if (filterId == 0 && entry != null) config.copy(url = "file://" + entry.absolutePath) else config
    // The ids depend on filterId: SERVER uses state 0 and update 0, GO_APP 2 and 5, and SERVER_APP
    // 3 and 9. SERVER_APP builds through ServerAppOrSiteViewFactory id 0 and takes no state, while
    // the other two use ServerModeViewFactory with filterId as its id.
    ShellPage(intArrayOf(0, 2, 3)[filterId], intArrayOf(0, 5, 9)[filterId], enabled) { ref, action, handler, state ->
        if (filterId == 2) ServerAppOrSiteViewFactory(enabled, ref, action, manager, webViewConfig, callbacks, config, handler, config.appName, 0)
        else ServerModeViewFactory(enabled, ref, action, manager, webViewConfig, callbacks, pageConfig, handler, config.appName, state, filterId)
    }
}
