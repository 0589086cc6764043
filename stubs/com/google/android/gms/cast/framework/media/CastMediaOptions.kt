// Stand-in for the Cast SDK's CastMediaOptions, NotificationOptions (with their Builders), the
// MediaIntentReceiver action names, ImagePicker and ImageHints: media options kept as set.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage

class CastMediaOptions private constructor(
    val imagePicker: ImagePicker?,
    val notificationOptions: NotificationOptions?
) {
    class Builder {
        private var imagePicker: ImagePicker? = null
        private var notificationOptions: NotificationOptions? = null

        fun setImagePicker(picker: ImagePicker) = apply { imagePicker = picker }
        fun setNotificationOptions(options: NotificationOptions) = apply { notificationOptions = options }
        fun build() = CastMediaOptions(imagePicker, notificationOptions)
    }
}

class NotificationOptions private constructor(val actions: List<String>, val compatActionIndices: IntArray) {
    class Builder {
        private var actions = emptyList<String>()
        private var compatActionIndices = intArrayOf()

        /**
         * This stub keeps any lists as given, unlike the Cast SDK, whose setActions throws
         * IllegalArgumentException for more than five actions, more than three compat indices, or
         * an index outside the actions list.
         */
        fun setActions(actions: List<String>, compatActionIndices: IntArray) = apply {
            this.actions = actions
            this.compatActionIndices = compatActionIndices
        }
        fun build() = NotificationOptions(actions, compatActionIndices)
    }
}

object MediaIntentReceiver {
    const val ACTION_SKIP_NEXT = "com.google.android.gms.cast.framework.action.SKIP_NEXT"
    const val ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
    const val ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING"
}

/** Picks the image shown for media in a given place (notification, controller, ...). */
abstract class ImagePicker {
    abstract fun onPickImage(metadata: MediaMetadata, imageHints: ImageHints): WebImage?
}

class ImageHints(val type: Int, val widthInPixels: Int, val heightInPixels: Int)
