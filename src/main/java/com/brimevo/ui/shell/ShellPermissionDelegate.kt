/*
 * Connects WebView permission requests to Android runtime permissions. request asks for the
 * matching permissions and keeps the page's request in pending. handlePermissionResult answers
 * that request once ShellActivity reports the outcome. activity must be set before request runs.
 */
package com.brimevo.ui.shell

import android.Manifest
import android.app.Activity
import android.webkit.PermissionRequest

/** Answers a page's permission request with the user's answer to the matching runtime permissions. */
object ShellPermissionDelegate {
    lateinit var activity: Activity
    private var pending: PermissionRequest? = null

    fun request(request: PermissionRequest) {
        val permissions = request.resources.mapNotNull {
            when (it) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }
        // A request made only of unmapped resources is denied at once, and no dialog is shown.
        if (permissions.isEmpty()) return request.deny()
        pending = request
        activity.requestPermissions(permissions.toTypedArray(), 1)
    }

    fun handlePermissionResult(granted: Boolean) {
        val request = pending ?: return
        // pending is cleared before answering, so a second result with nothing pending is ignored.
        pending = null
        // A grant covers every resource the page asked for, including ones that had no runtime
        // permission to map to.
        if (granted) request.grant(request.resources) else request.deny()
    }
}
