// Stand-in for the Cast SDK's MediaInfo, MediaTrack, MediaMetadata, LaunchOptions and SessionState:
// plain holders of what is set.
package com.google.android.gms.cast

import com.google.android.gms.common.images.WebImage

class MediaInfo(val contentId: String, val mediaTracks: List<MediaTrack>?)

class MediaTrack(val id: Long, val type: Int, val language: String?) {
    companion object {
        const val TYPE_TEXT = 1
    }
}

class MediaMetadata {
    private val imageList = mutableListOf<WebImage>()
    val images: List<WebImage> get() = imageList

    fun addImage(image: WebImage) {
        imageList.add(image)
    }

    fun hasImages() = imageList.isNotEmpty()
}

class LaunchOptions private constructor(val androidReceiverCompatible: Boolean) {
    class Builder {
        private var androidReceiverCompatible = false

        fun setAndroidReceiverCompatible(compatible: Boolean) = apply { androidReceiverCompatible = compatible }
        fun build() = LaunchOptions(androidReceiverCompatible)
    }
}

/** What a transferred session was playing; nothing here reads it. */
class SessionState
