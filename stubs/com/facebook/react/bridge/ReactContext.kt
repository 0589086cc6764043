// Stand-in for React Native's ReactContext: the Android context the host hands to native code,
// with the current activity and the way to JS.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

abstract class ReactContext(base: Context) : ContextWrapper(base) {
  abstract val currentActivity: Activity?

  /** True only while something plays the JS instance. */
  abstract fun hasActiveCatalystInstance(): Boolean

  /** A JS module: each call on it goes to the JS instance, or nowhere while none is active. */
  abstract fun <T> getJSModule(jsInterface: Class<T>): T
}
