/*
 * Holds what a server-mode page needs until Compose supplies a Context, then builds the page
 * through one of five serverModeCreateView builders. ServerShellMode creates it with id 0 for
 * SERVER and id 1 for GO_APP. Each builder calls routePage with its own three listener ids and
 * takes the url from shellConfig. It uses text as the WebView's content description and sets state
 * to false once a page has finished loading.
 */
package com.brimevo.ui.shell

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import kotlin.jvm.internal.Ref

/** Builds the view for a [Context] with the factory selected by [classId]. */
class ServerModeViewFactory(
    private val flag: Boolean,
    private val viewRef: Ref.ObjectRef<*>,
    private val action: Function0<*>,
    private val webViewManager: WebViewManager,
    private val webViewConfig: WebViewConfig,
    private val webViewCallbacks: WebViewCallbacks,
    private val shellConfig: ShellConfig,
    private val handler: Function1<*, *>,
    private val text: String,
    private val state: MutableState<*>,
    private val classId: Int
) : Function1<Context, Any?> {

    /**
     * Example: id 1 runs serverModeCreateView2, whose page gets refresh id 5, scroll id 8 and
     * touch id 7. The five builders differ only in those three ids.
     */
    override fun invoke(context: Context): Any? {
        // Ids 0 to 3 are listed. Any other id, negative ones included, builds the view with
        // serverModeCreateView5.
        return when (classId) {
            // Every factory gets the same ten captured values in the same order, with the context
            // last. Both flag and text are positional, so a factory whose parameters are ordered
            // differently would get them mismatched.
            0 -> serverModeCreateView1(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, text, state, context)
            1 -> serverModeCreateView2(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, text, state, context)
            2 -> serverModeCreateView3(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, text, state, context)
            3 -> serverModeCreateView4(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, text, state, context)
            else -> serverModeCreateView5(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, text, state, context)
        }
    }
}
