package com.brimevo.data.model

/**
 * Fine-grained capability switches for NativeBridge methods.
 *
 * By default, all capabilities are enabled.
 */
data class NativeBridgeCapabilities(
    val clipboard: Boolean = true,
    val vibration: Boolean = true,
    val geolocation: Boolean = true,
    val brightness: Boolean = true,
    val notification: Boolean = true,
    val notificationScheduled: Boolean = true,
    val notificationPersistent: Boolean = true,
    val download: Boolean = true,
    val privateNetwork: Boolean = true,
    val screenWake: Boolean = true,
    val openExternal: Boolean = true,
    val deviceInfo: Boolean = true,
    val securityInfo: Boolean = true,
    val networkInfo: Boolean = true,
    val toast: Boolean = true,
    val logging: Boolean = true,
    val findInPage: Boolean = true,
    val orientation: Boolean = true,
    val fullscreen: Boolean = true
)
