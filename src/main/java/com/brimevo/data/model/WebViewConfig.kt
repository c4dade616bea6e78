/*
 * Per-WebView settings that WebViewManager.configure copies; both are on by default.
 */
package com.brimevo.data.model

data class WebViewConfig(
    val javaScriptEnabled: Boolean = true,
    val domStorageEnabled: Boolean = true
)
