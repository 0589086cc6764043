/*
 * Collects Android helpers for the player: resolving the hosting Activity from any Context, then
 * acting on its window for orientation, full-screen system bars and keep-screen-on flags. Most
 * Context helpers route through findActivity and do nothing when no Activity is found. The file
 * also reads manifest meta-data, toggles view visibility and applies a focus background to views
 * navigated by D-pad. It also formats playback times.
 */
package com.selberia.videoplayer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.window.layout.WindowMetrics
import com.selberia.videoplayer.R

/**
 * Unwraps ContextWrapper chains recursively until an Activity is reached; a context that is
 * neither, such as the application context, yields null.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

internal fun Context.setLandscape() {
    findActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

internal fun Context.setPortrait() {
    findActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

internal fun Context.hideSystemBars() {
    // Returns early when there is no Activity window, so none of the later flags or listeners are
    // installed.
    val window: Window = this.findActivity()?.window ?: return
    // Lets content lay out under the system bars, so hiding them gives a full-screen layout.
    WindowCompat.setDecorFitsSystemWindows(window, false)

    val windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
    windowInsetsControllerCompat.systemBarsBehavior =
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    // Hides the navigation bar again each time insets are dispatched to the decor view, then
    // passes the insets on unchanged.
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
        windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.navigationBars())
        ViewCompat.onApplyWindowInsets(view, insets)
    }
    // Below API 30 the legacy fullscreen flag is used; from API 30 the platform controller hides
    // the status and navigation bars directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        window.insetsController?.hide(WindowInsets.Type.systemBars())
        window.insetsController?.systemBarsBehavior =
            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

// extensions to get Dialog window or Activity window
@Composable
internal fun getDialogWindow() = (LocalView.current.parent as? DialogWindowProvider)?.window

@Composable
internal fun getActivityWindow() = LocalView.current.context.findActivity()?.window

internal fun Context.keepScreenOn() {
    findActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

internal fun Context.clearScreenOn() {
    findActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Activity.isPipSupported(): Boolean {
    val hasPrerequisite = packageManager.hasSystemFeature(
        PackageManager.FEATURE_PICTURE_IN_PICTURE
    )
    // Needs both the system feature and API 26 or newer; if either is missing the result is false.
    return hasPrerequisite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

internal fun Activity.logConfigurationFlags(
    configuration: Configuration,
    windowMetrics: WindowMetrics
) {
    // Check config flags like is in landscape or not or is in PIP or not etc
    Log.i("DraraRaViewLogs", "Is in PIP -- $isInPictureInPictureMode")
    Log.i(
        "DraraRaViewLogs",
        "Is in Landscape == ${configuration.orientation == Configuration.ORIENTATION_LANDSCAPE}"
    )
    Log.i(
        "DraraRaViewLogs",
        "Window--width = ${windowMetrics.bounds.width()} -- height = ${windowMetrics.bounds.height()}"
    )
}

fun Context.getMetaDataFromManifest(key: String): String? {
    return try {
        // Missing meta-data or a missing key returns null; only an unknown package name becomes an
        // IllegalArgumentException.
        val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val bundle = appInfo.metaData
        bundle?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        throw IllegalArgumentException("Cant get meta data for the key $key with exception.")
    }
}

internal fun View.isVisible(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

@JvmName("isVisibleOf")
internal fun isVisible(view: View, visible: Boolean) = view.isVisible(visible)

/**
 * Each view gets its own listener that sets the focus drawable on focus and clears the background
 * on focus loss, replacing any listener already set.
 */
internal fun List<View>.setFocusedBackground() {
    for (view in this) {
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.focus_indicator) // Apply highlight
            } else {
                v.setBackgroundResource(0) // Remove background
            }
        }
    }
}

internal fun View.hideSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
    } else {
        // Before API 30 the compat controller is used, and the bars are set to reappear on swipe.
        @Suppress("DEPRECATION")
        ViewCompat.getWindowInsetsController(this)?.apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
        }
    }
}

internal fun View.showSystemBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
    } else {
        @Suppress("DEPRECATION")
        ViewCompat.getWindowInsetsController(this)?.apply {
            show(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
        }
    }
}

@SuppressLint("DefaultLocale")
internal fun formatTime(timeInMillis: Long): String {
    // Integer division truncates, so 59,999 ms shows as 00:59 rather than rounding up.
    val totalSeconds = (timeInMillis / 1000).toInt()
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    // Hours appear only when nonzero: 3,725,000 ms is 3725 s, giving 01:02:05, while 125,000 ms
    // gives 02:05.
    return if (hours > 0) {
        String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}
