/*
 * Keeps its own picture-in-picture flag in place of the default handler's. Entering builds PiP
 * params from the video's aspect ratio and asks the activity to enter PiP mode; exiting defers to
 * the default handler and then clears the flag.
 */
package com.bitmovin.player.reactnative.ui

import android.app.Activity
import android.app.PictureInPictureParams
import android.util.Rational
import com.bitmovin.player.api.Player
import com.bitmovin.player.ui.DefaultPictureInPictureHandler
import io.sentry.android.core.SentryLogcatAdapter

class RNPictureInPictureHandler(
  private val activity: Activity,
  private val player: Player
) :
  DefaultPictureInPictureHandler(activity, player) {
  private var _isPictureInPicture = false
  override val isPictureInPicture: Boolean
    get() = _isPictureInPicture

  override fun enterPictureInPicture() {
    if (!isPictureInPictureAvailable) {
      SentryLogcatAdapter.w("RNPiPHandler", "Calling enterPictureInPicture without PiP support.")
      return
    }
    // Calls made while already in PiP are ignored, so the activity is not asked to enter a second
    // time.
    if (isPictureInPicture) return
    val playbackVideoData = player.playbackVideoData
    // A 1920x1080 video gives Rational(1920, 1080); 16:9 is used only when no playback video data
    // is known yet.
    val aspectRatio = if (playbackVideoData != null) {
      Rational(playbackVideoData.width, playbackVideoData.height)
    } else {
      Rational(16, 9)
    }
    val params = PictureInPictureParams.Builder()
      .setAspectRatio(aspectRatio)
      .build()
    activity.enterPictureInPictureMode(params)
    // The flag is set right after the activity request, not when the system reports the mode
    // change.
    _isPictureInPicture = true
  }

  override fun exitPictureInPicture() {
    super.exitPictureInPicture()
    _isPictureInPicture = false
  }
}
