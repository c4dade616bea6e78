/*
 * Defers building a shell page until Compose hands over a Context, then passes the nine captured
 * values and that Context to serverModeCreateView6 or multiWebCreateView1. ServerShellMode creates
 * it with id 0 and the app name for SERVER_APP, so that page comes from routePage with listener
 * ids 9, 12 and 10. With any other id, argument must be a MutableState, and multiWebCreateView1
 * sets it to false whenever its page finishes loading.
 */
package com.brimevo.ui.shell

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import kotlin.jvm.internal.Ref

/**
 * Builds the view for a [Context]; [argument] is a String for class id 0 and a
 * MutableState otherwise.
 */
class ServerAppOrSiteViewFactory(
    private val flag: Boolean,
    private val viewRef: Ref.ObjectRef<*>,
    private val action: Function0<*>,
    private val webViewManager: WebViewManager,
    private val webViewConfig: WebViewConfig,
    private val webViewCallbacks: WebViewCallbacks,
    private val shellConfig: ShellConfig,
    private val handler: Function1<*, *>,
    private val argument: Any?,
    private val classId: Int
) : Function1<Context, Any?> {

    /**
     * The result is the EdgeSwipeRefreshLayout that routePage returns, typed as Any? to fit the
     * factory shape ShellPage hands to AndroidView.
     */
    override fun invoke(context: Context): Any? {
        return when (classId) {
            0 -> {
                // This throws if argument is null or not a String. Nothing checks the type when
                // the object is built, so a wrong value fails only here.
                serverModeCreateView6(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, argument as String, context)
            }
            else -> {
                // The type argument is erased, so only the MutableState type is checked. Every id
                // other than 0 takes this branch.
                multiWebCreateView1(flag, viewRef, action, webViewManager, webViewConfig, webViewCallbacks, shellConfig, handler, argument as MutableState<*>, context)
            }
        }
    }
}
