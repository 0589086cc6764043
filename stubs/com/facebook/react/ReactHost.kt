// Stand-in for React Native's ReactHost. The real host runs the JS engine (Hermes) through native
// code, which cannot load on a JVM. This one does the host's native part with no JS engine: on
// start it creates one ReactApplicationContext, calls every package's createNativeModules and
// createViewManagers once and keeps them by name, and it gives the context the current activity.
// What JS does is played by whoever sets the context's jsInstance.
package com.facebook.react

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ReactHost(private val context: Context, private val reactNativeHost: ReactNativeHost) {
  var currentReactContext: ReactApplicationContext? = null
    private set
  val nativeModules = LinkedHashMap<String, NativeModule>()
  val viewManagers = LinkedHashMap<String, ViewManager<*, *>>()

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    for (reactPackage in reactNativeHost.packages) {
      reactPackage.createNativeModules(reactContext).forEach { nativeModules[it.name] = it }
      reactPackage.createViewManagers(reactContext).forEach { viewManagers[it.getName()] = it }
    }
    currentReactContext = reactContext
  }

  fun onHostResume(activity: Activity?) {
    currentReactContext?.currentActivity = activity
  }

  fun onHostDestroy(activity: Activity?) {
    currentReactContext?.takeIf { it.currentActivity === activity }?.currentActivity = null
  }
}
