/*
 * Builds the Cast framework configuration on request. It puts three media actions into
 * notification options, wraps those in media options, and sets launch options that accept Android
 * receivers. It then returns CastOptions that resume saved sessions, enable reconnection, target
 * the receiver ID below, and stop the receiver app when a session ends.
 */
package com.selberia.videoplayer.cast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Receiver application ID handed to CastOptions.Builder by getCastOptions.
 */
const val APP_ID_DEFAULT_RECEIVER_WITH_DRM = "YOUR_RECEIVER_APP_ID"

class DefaultCastOptions : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {

        // The second argument lists positions in the actions list for the compact notification
        // view: 1 and 2 select toggle playback and stop casting, leaving skip next out.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(
                listOf(
                    MediaIntentReceiver.ACTION_SKIP_NEXT,
                    MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                    MediaIntentReceiver.ACTION_STOP_CASTING
                ), intArrayOf(1, 2)
            )
            .build()

        val castMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        val launchOptions = LaunchOptions.Builder()
            .setAndroidReceiverCompatible(true)
            .build()
        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .setReceiverApplicationId(APP_ID_DEFAULT_RECEIVER_WITH_DRM)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(castMediaOptions)
            .build()
    }

    /**
     * An empty list means no session providers are added beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return ArrayList()
    }

}
