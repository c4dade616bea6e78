/*
 * Drives the shell screens under Robolectric. show hosts ShellContent for a given config in a bare
 * activity. The helpers walk the view tree for texts and WebViews, fake a finished page, press
 * rows and pull a page down. The tests cover each mode's page and url, starting server programs
 * from a temporary folder, pull-to-refresh, copying a link on long press, answers to page
 * permission requests, the floating window, and multi-web switching and editing.
 */
package com.brimevo

import android.Manifest.permission.CAMERA
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brimevo.core.floatingwindow.FloatingWindowService
import com.brimevo.core.shell.MultiWebShellConfig
import com.brimevo.core.shell.MultiWebSiteShellConfig
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.shell.ShellMode
import com.brimevo.core.webview.WebViewManager
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.shell.ShellActivity
import com.brimevo.ui.shell.ShellContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * Two sites are the default for MULTI_WEB configs, so the footer shows a 1/2 counter.
     */
    private val sites = listOf(MultiWebSiteShellConfig("One", "https://one.test/"), MultiWebSiteShellConfig("Two", "https://two.test/"))

    /**
     * The app name "Shell" is what the multi-web header shows. pull and keepAlive vary per test.
     */
    private fun config(mode: ShellMode, appDir: String = "", pull: Boolean = true, sites: List<MultiWebSiteShellConfig> = this.sites, keepAlive: Boolean = false) =
        ShellConfig("Shell", mode, "https://url.test/", appDir, pull, false, MultiWebShellConfig(sites, keepAlive))

    /**
     * Runs the queued main-looper work, so composition and posted callbacks finish before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Hosts ShellContent in a plain ComponentActivity, so ShellConfig.load and ShellActivity's
     * setup are skipped and the given config is used.
     */
    private fun show(config: ShellConfig): View {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ShellContent(config, WebViewManager(), WebViewConfig()) }
        idle()
        return activity.window.decorView
    }

    /**
     * Searches depth-first and includes the root itself, so matches come back in tree order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * EditText is excluded because it is a TextView, which keeps typed field contents out of the
     * shown texts.
     */
    private fun View.texts() = all(TextView::class.java).filter { it !is EditText }.map { it.text.toString() }
    private fun View.webViews() = all(WebView::class.java)
    /**
     * Only WebViews whose refresh frame is shown are counted, so hidden keep-alive pages are left
     * out.
     */
    private fun View.urls() = webViews().filter { (it.parent as View).isShown }.map { shadowOf(it).lastLoadedUrl }
    /**
     * Clicks the first clickable row whose first child is a TextView with that text. It throws if
     * there is no such row.
     */
    private fun View.press(text: String) = all(LinearLayout::class.java).first { it.isClickable && (it.getChildAt(0) as TextView).text == text }.performClick().also { idle() }
    /**
     * Calls the client's onPageFinished directly, because Robolectric loads no real page.
     */
    private fun finish(webView: WebView) = shadowOf(webView).webViewClient.onPageFinished(webView, "").also { idle() }

    /**
     * Sends a down event at y 0 and then a move to y 600 to the WebView's refresh layout, then
     * idles.
     */
    private fun pull(webView: WebView) {
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 600f)) {
            (webView.parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))
        }
        idle()
    }

    @Test
    fun startShowsTheShippedMultiWebScreen() {
        // Uses the real ShellActivity, so the config comes from ShellConfig.load.
        val root = Robolectric.buildActivity(ShellActivity::class.java).setup().get().window.decorView
        idle()
        root.texts().forEach { println("text: $it") }
        root.urls().forEach { println("page: $it") }
        assertTrue(root.texts().containsAll(listOf("Brimevo Shell", "1/2", "Example", "Example Org")))
        assertEquals(listOf("https://example.com/"), root.urls())
    }

    @Test
    fun webModeLoadsTheUrlAndShowsThePageTitle() {
        val root = show(config(ShellMode.WEB))
        val webView = root.webViews().single()
        assertEquals(listOf("https://url.test/"), root.urls())
        assertFalse(root.texts().contains(webView.title))
        // The title reaches the header only through the onFinished callback, so it is missing
        // before finish and present after.
        finish(webView)
        assertTrue(root.texts().contains(webView.title))
    }

    @Test
    fun serverModesFindTheirEntryStartItAndLoadThePage() {
        for ((mode, name) in listOf(ShellMode.SERVER to "index.html", ShellMode.GO_APP to "server", ShellMode.SERVER_APP to "start.sh")) {
            val dir = Files.createTempDirectory("app").toFile()
            // The file name fits only its own mode's filter, and only the GO_APP file is made
            // executable. The script creates "started" in its working directory.
            File(dir, name).apply { writeText("#!/bin/sh\ntouch started\n") }.setExecutable(mode == ShellMode.GO_APP)
            val url = if (mode == ShellMode.SERVER) "file://$dir/$name" else "https://url.test/"
            assertEquals(listOf(url), show(config(mode, dir.path)).urls())
            val started = File(dir, "started")
            // Waits up to 100 times 50 ms for the child process.
            repeat(100) { if (!started.exists()) Thread.sleep(50) }
            assertEquals(mode.name, mode != ShellMode.SERVER, started.exists())
        }
        // A folder that does not exist gives no entry, so SERVER falls back to the configured url.
        assertEquals(listOf("https://url.test/"), show(config(ShellMode.SERVER, "/none")).urls())
    }

    @Test
    fun pullingDownReloadsUntilThePageHasFinished() {
        for (mode in listOf(ShellMode.SERVER, ShellMode.WEB, ShellMode.MULTI_WEB)) {
            val webView = show(config(mode)).webViews().single()
            val layout = webView.parent as SwipeRefreshLayout
            pull(webView)
            // The first pull starts at scrollY 0, so it reloads once and leaves the spinner on
            // until finish.
            assertEquals(1, shadowOf(webView).reloadInvocations)
            assertTrue(layout.isRefreshing)
            finish(webView)
            assertFalse(layout.isRefreshing)
            webView.scrollTo(0, 100)
            pull(webView)
            // At scrollY 100, canScrollUp is true, so the second pull does not reload.
            assertEquals(1, shadowOf(webView).reloadInvocations)
        }
        val disabled = show(config(ShellMode.SERVER, pull = false)).webViews().single()
        pull(disabled)
        // With pull-to-refresh off, the layout is disabled and no reload happens.
        assertEquals(0, shadowOf(disabled).reloadInvocations)
    }

    @Test
    fun longPressCopiesTheLinkUnderTheFinger() {
        val webView = show(config(ShellMode.WEB)).webViews().single()
        val longClick = shadowOf(webView).onLongClickListener
        // With no hit-test result there is no link, so the long click is not consumed.
        assertFalse(longClick.onLongClick(webView))
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.test/"))
        assertTrue(longClick.onLongClick(webView))
        val clipboard = webView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://link.test/", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun cameraRequestFollowsTheUsersAnswer() {
        val activity = Robolectric.buildActivity(ShellActivity::class.java).setup().get()
        idle()
        val client = shadowOf(activity.window.decorView.webViews()[0]).webChromeClient
        // The cases are: granted (0), denied (-1), and an unmapped resource, which is denied
        // without any permission request.
        for ((resource, answer) in listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE to 0, PermissionRequest.RESOURCE_VIDEO_CAPTURE to -1, "other" to null)) {
            val answers = mutableListOf<Boolean>()
            client.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin() = null
                override fun getResources() = arrayOf(resource)
                override fun grant(resources: Array<out String>?) { answers += true }
                override fun deny() { answers += false }
            })
            if (answer != null) {
                assertEquals(listOf(CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
                activity.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(answer))
            }
            // Each page request must get exactly one answer, and it must be true only when the
            // user granted.
            assertEquals(listOf(answer == 0), answers)
        }
    }

    @Test
    fun floatingWindowShowsTheUrlInAnOverlay() {
        // startCommand's arguments are flags 0 and start id 1. The overlay should be the only view
        // in the window manager.
        val service = Robolectric.buildService(FloatingWindowService::class.java).create().startCommand(0, 1).get()
        val webView = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views.single() as WebView
        assertEquals("https://example.com/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun footerSwitchesSiteAndHeaderFollows() {
        val root = show(config(ShellMode.MULTI_WEB))
        assertTrue(root.texts().containsAll(listOf("Shell", "1/2", "Sites", "One", "Two")))
        assertEquals(listOf("https://one.test/"), root.urls())
        root.press("Two")
        // Pressing a footer row moves the header counter and the shown page to that site.
        assertTrue(root.texts().contains("2/2"))
        assertEquals(listOf("https://two.test/"), root.urls())
    }

    @Test
    fun keepAliveKeepsEveryPageInTheFrame() {
        val root = show(config(ShellMode.MULTI_WEB, keepAlive = true))
        root.press("Two")
        // With keepAlive, both WebViews stay in the tree but only the selected one is shown.
        assertEquals(2, root.webViews().size)
        assertEquals(listOf("https://two.test/"), root.urls())
        // Without keepAlive, only one WebView exists at a time.
        assertEquals(1, show(config(ShellMode.MULTI_WEB)).webViews().size)
    }

    @Test
    fun sitesPanelPicksAndEditsSites() {
        val root = show(config(ShellMode.MULTI_WEB))
        root.press("Sites")
        assertTrue(root.texts().containsAll(listOf("Sites", "2 sites", "One", "https://one.test/", "Two", "Close")))
        root.all(EditText::class.java)[0].setText("https://edited.test/")
        idle()
        root.press("Close")
        // Editing the first site's url in the panel changes the page once the panel closes.
        assertEquals(listOf("https://edited.test/"), root.urls())
        root.press("Sites")
        root.press("Two")
        assertTrue(root.texts().contains("2/2"))
    }

    @Test
    fun oneSiteShowsItsPageAloneAndNoSiteTheUrl() {
        val one = show(config(ShellMode.MULTI_WEB, sites = sites.take(1)))
        assertEquals(listOf("https://one.test/"), one.urls())
        // A single site shows its page with no counter. An empty list falls back to the config
        // url.
        assertFalse(one.texts().contains("1/1"))
        assertEquals(listOf("https://url.test/"), show(config(ShellMode.MULTI_WEB, sites = emptyList())).urls())
    }
}
