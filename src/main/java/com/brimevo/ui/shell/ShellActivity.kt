/*
 * Starts the shell. onCreate loads the ShellConfig, registers the activity with
 * ShellPermissionDelegate, starts the floating window service if the config asks for it, and
 * composes ShellContent, which picks the screen for config.mode. Runtime permission answers come
 * back through onRequestPermissionsResult and are folded into one Boolean for the page request
 * that is waiting.
 */
package com.brimevo.ui.shell

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brimevo.core.floatingwindow.FloatingWindowService
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.shell.ShellMode
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig

class ShellActivity : ComponentActivity() {
    private val permissionCallback = ShellScrollAndPermissionCallback(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ShellConfig.load(this)
        // This is set before setContent, so the lateinit activity is ready before any page can ask
        // for a permission.
        ShellPermissionDelegate.activity = this
        if (config.floatingWindow) startService(Intent(this, FloatingWindowService::class.java))
        setContent { ShellContent(config, WebViewManager(), WebViewConfig()) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Example: [GRANTED, DENIED] gives false, and an empty array also gives false. requestCode
        // is not checked.
        permissionCallback.onActivityResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}

@Composable
fun ShellContent(config: ShellConfig, manager: WebViewManager, webViewConfig: WebViewConfig) {
    // remember runs ShellStateInitializer(9) only on the first composition. Id 9 falls through to
    // webViewCallbacksInitialValue, so every route here shares one callbacks object.
    val callbacks = remember(ShellStateInitializer(9)) as WebViewCallbacks
    when (config.mode) {
        ShellMode.WEB -> ContentRoute(config, manager, webViewConfig, callbacks)
        ShellMode.MULTI_WEB -> MultiWebShellMode(config, manager, webViewConfig)
        else -> ServerShellMode(config, manager, webViewConfig, callbacks)
    }
}
