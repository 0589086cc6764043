// Stand-in for the player UI's default picture-in-picture handler: PiP of the given activity.
package com.bitmovin.player.ui

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import com.bitmovin.player.api.Player

open class DefaultPictureInPictureHandler(
    private val activity: Activity,
    player: Player
) {
    open val isPictureInPictureAvailable: Boolean
        get() = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    open val isPictureInPicture: Boolean
        get() = activity.isInPictureInPictureMode

    open fun enterPictureInPicture() {
        if (isPictureInPictureAvailable) {
            activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    // Android has no call that leaves PiP: the user expands or closes the window.
    open fun exitPictureInPicture() {
    }
}
