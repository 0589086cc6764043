// Stand-in for the Cast SDK's CastOptions (with its Builder), OptionsProvider and SessionProvider:
// the options an app's OptionsProvider builds for CastContext, kept as set.
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.media.CastMediaOptions

class CastOptions private constructor(builder: Builder) {
    val receiverApplicationId: String = builder.receiverApplicationId
    val launchOptions: LaunchOptions? = builder.launchOptions
    val castMediaOptions: CastMediaOptions? = builder.castMediaOptions
    val remoteToLocalEnabled: Boolean = builder.remoteToLocalEnabled
    val resumeSavedSession: Boolean = builder.resumeSavedSession
    val enableReconnectionService: Boolean = builder.enableReconnectionService
    val stopReceiverApplicationWhenEndingSession: Boolean = builder.stopReceiverApplicationWhenEndingSession

    class Builder {
        internal var receiverApplicationId = ""
        internal var launchOptions: LaunchOptions? = null
        internal var castMediaOptions: CastMediaOptions? = null
        internal var remoteToLocalEnabled = false
        internal var resumeSavedSession = false
        internal var enableReconnectionService = false
        internal var stopReceiverApplicationWhenEndingSession = false

        fun setReceiverApplicationId(id: String) = apply { receiverApplicationId = id }
        fun setLaunchOptions(options: LaunchOptions) = apply { launchOptions = options }
        fun setCastMediaOptions(options: CastMediaOptions) = apply { castMediaOptions = options }
        fun setRemoteToLocalEnabled(enabled: Boolean) = apply { remoteToLocalEnabled = enabled }
        fun setResumeSavedSession(resume: Boolean) = apply { resumeSavedSession = resume }
        fun setEnableReconnectionService(enable: Boolean) = apply { enableReconnectionService = enable }
        fun setStopReceiverApplicationWhenEndingSession(stop: Boolean) =
            apply { stopReceiverApplicationWhenEndingSession = stop }
        fun build() = CastOptions(this)
    }
}

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions
    fun getAdditionalSessionProviders(context: Context): List<SessionProvider>?
}

/** A session type beside Cast; none is made here. */
abstract class SessionProvider
