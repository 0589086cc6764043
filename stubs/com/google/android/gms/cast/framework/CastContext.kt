// Stand-in for the Cast SDK's CastContext. The real one forwards to Google Play services on the
// device. This one makes, once per application, the OptionsProvider that the manifest names under
// OPTIONS_PROVIDER_CLASS_NAME, keeps its options and holds the SessionManager.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager

class CastContext private constructor(private val appContext: Context, val castOptions: CastOptions) {
    val sessionManager = SessionManager(castOptions)

    fun addSessionTransferCallback(callback: SessionTransferCallback) {
        sessionManager.transferCallbacks.add(callback)
    }

    companion object {
        const val OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"
        private var sharedInstance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext {
            val appContext = context.applicationContext
            sharedInstance?.let { if (it.appContext === appContext) return it }
            val metaData = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData
            val providerName = metaData?.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY)
                ?: throw IllegalStateException("No $OPTIONS_PROVIDER_CLASS_NAME_KEY meta-data in the manifest")
            val provider = Class.forName(providerName).getDeclaredConstructor().newInstance() as OptionsProvider
            return CastContext(appContext, provider.getCastOptions(appContext)).also { sharedInstance = it }
        }

        /** The instance made by getSharedInstance(context), or null before that. */
        @JvmStatic
        fun getSharedInstance(): CastContext? = sharedInstance
    }
}
