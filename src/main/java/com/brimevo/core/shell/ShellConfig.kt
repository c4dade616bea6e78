/*
 * Reads the shell's settings from the bundled shell_config.json asset into immutable data classes:
 * the app name, the mode, the start url and, for MULTI_WEB, a list of named sites with a
 * keep-alive flag.
 */
package com.brimevo.core.shell

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * load matches these names case-sensitively through valueOf, so "MULTI_WEB" works and "multi_web"
 * throws IllegalArgumentException.
 */
enum class ShellMode { WEB, SERVER, GO_APP, SERVER_APP, MULTI_WEB }

data class MultiWebSiteShellConfig(val name: String, val url: String)

data class MultiWebShellConfig(val sites: List<MultiWebSiteShellConfig>, val keepAlive: Boolean)

/** The shell's settings, shipped as assets/shell_config.json. */
data class ShellConfig(
    val appName: String,
    val mode: ShellMode,
    val url: String,
    val appDir: String,
    val pullToRefresh: Boolean,
    val floatingWindow: Boolean,
    val multiWeb: MultiWebShellConfig
) {
    companion object {
        fun load(context: Context): ShellConfig {
            val json = JSONObject(context.assets.open("shell_config.json").reader().readText())
            // A missing multiWeb object or sites array gives an empty site list rather than an
            // error, but every listed site still needs both name and url.
            val multiWeb = json.optJSONObject("multiWeb") ?: JSONObject()
            val sites = multiWeb.optJSONArray("sites") ?: JSONArray()
            // appName, mode and url are required, and getString throws JSONException if any of
            // them is missing. pullToRefresh defaults to true, while floatingWindow and keepAlive
            // default to false.
            return ShellConfig(
                json.getString("appName"),
                ShellMode.valueOf(json.getString("mode")),
                json.getString("url"),
                json.optString("appDir"),
                json.optBoolean("pullToRefresh", true),
                json.optBoolean("floatingWindow"),
                MultiWebShellConfig(
                    List(sites.length()) { sites.getJSONObject(it).run { MultiWebSiteShellConfig(getString("name"), getString("url")) } },
                    multiWeb.optBoolean("keepAlive")
                )
            )
        }
    }
}
