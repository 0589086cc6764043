// Stand-in for React Native's ThemedReactContext: the context a view is created with; it shares
// the host's ReactApplicationContext (activity, JS instance).
package com.facebook.react.uimanager

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

class ThemedReactContext(
  val reactApplicationContext: ReactApplicationContext,
  base: Context,
  val surfaceId: Int = -1,
) : ReactContext(base) {
  override val currentActivity: Activity?
    get() = reactApplicationContext.currentActivity

  override fun hasActiveCatalystInstance(): Boolean = reactApplicationContext.hasActiveCatalystInstance()

  override fun <T> getJSModule(jsInterface: Class<T>): T = reactApplicationContext.getJSModule(jsInterface)
}
