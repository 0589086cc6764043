/*
 * Sets up the React Native application process. It supplies an Expo-wrapped host that adds
 * PhysicalKeyboardPackage to the autolinked packages, loads "app/index", and turns off developer
 * support but turns on the New Architecture and Hermes. Startup loads native libraries, starts
 * Sentry and then the New Architecture entry point, and notifies Expo lifecycle listeners, all
 * between two app-start timing calls.
 */
package events.onair

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.PackageList
import com.facebook.react.ReactPackage
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.performance.AppStartMetrics

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      ReactNativeHostWrapper(
          this,
          object : DefaultReactNativeHost(this) {
            override fun getPackages(): MutableList<ReactPackage> {
              val packages = PackageList(this).packages
              packages.add(PhysicalKeyboardPackage())
              return packages
            }

            override fun getJSMainModuleName(): String = "app/index"

            override fun getUseDeveloperSupport(): Boolean = false

            override val isNewArchEnabled: Boolean = true
            override val isHermesEnabled: Boolean = true
          })

  /**
   * Each read of reactHost calls createReactHost again.
   */
  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    // This is called before super.onCreate, and onApplicationPostCreate is called as the last
    // step, so the app-start measurement covers the whole startup.
    AppStartMetrics.onApplicationCreate(this)
    super.onCreate()
    SoLoader.init(this, OpenSourceMergedSoMapping)
    // The value is fixed at "prod", so Sentry always reports the environment "production".
    val appEnv = getSentryEnvironment("prod")
    SentryAndroid.init(this) { options ->
      options.dsn=getString(R.string.SENTRY_DSN)
      options.environment =appEnv
    }
    Sentry.setTag("debug", "no")

    ReactFeatureFlags.enableKeyDownEvents = false

    // Load the native entry point for the New Architecture.
    DefaultNewArchitectureEntryPoint.load()
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
    AppStartMetrics.onApplicationPostCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
  /**
   * Any name that is not mapped, such as "qa", throws IllegalArgumentException from inside
   * onCreate and stops startup.
   */
  private fun getSentryEnvironment(appEnv: String): String {
    return when (appEnv) {
      "dev" -> "development"
      "staging" -> "staging"
      "prod" -> "production"
      else -> throw IllegalArgumentException("Unknown APP_ENV value: $appEnv")
    }
  }
}
