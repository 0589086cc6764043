/*
 * Builds the Cast framework options: the receiver app id, the launch options, the media
 * notification buttons and a picker for cast artwork. The receiver id comes from a manifest
 * meta-data entry under CAST_RECEIVER_ID_KEY. Remote-to-local transfer is enabled, which lets a
 * session end in local playback.
 */
package com.selberia.videoplayer.cast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.selberia.videoplayer.utils.getMetaDataFromManifest

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions = listOf(
            MediaIntentReceiver.ACTION_SKIP_NEXT,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_STOP_CASTING
        )
        // Indices into buttonActions, so the compact notification shows only toggle playback and
        // stop casting.
        val compatButtonActionsIndices = intArrayOf(1, 2)
        val notificationOptions: NotificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices).build()
        val mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setNotificationOptions(notificationOptions)
            .build()

        val launchOptions = LaunchOptions.Builder()
            .setAndroidReceiverCompatible(true)
            .build()
        // If the meta-data entry is absent, an empty string is passed as the receiver id.
        val receiverId = context.getMetaDataFromManifest(CAST_RECEIVER_ID_KEY)
        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setReceiverApplicationId(receiverId ?: "")
            .setRemoteToLocalEnabled(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null means no session providers are added beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        return null
    }

    companion object {
        const val CAST_RECEIVER_ID_KEY = "ON_AIR_PLAYER_CAST_RECEIVER_ID"
    }

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(metadata: MediaMetadata, imageHints: ImageHints): WebImage? {
            val type = imageHints.type
            if (!metadata.hasImages()) {
                return null
            }
            // With three images and a nonzero type, images[1] is returned; any images after the
            // second are never used.
            val images = metadata.images
            // The first image serves the unknown type (0), the second all others
            return if (images.size == 1) images[0]
            else if (type == 0) images[0]
            else images[1]
        }
    }
}
