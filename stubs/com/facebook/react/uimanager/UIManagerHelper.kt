// Stand-in for React Native's UIManagerHelper: finds the surface and the event dispatcher for a
// view.
package com.facebook.react.uimanager

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.EventDispatcher

object UIManagerHelper {
  @JvmStatic
  fun getSurfaceId(context: Context): Int = (context as? ThemedReactContext)?.surfaceId ?: -1

  @JvmStatic
  fun getEventDispatcherForReactTag(context: ReactContext, reactTag: Int): EventDispatcher? =
    when (context) {
      is ThemedReactContext -> context.reactApplicationContext.eventDispatcher
      is ReactApplicationContext -> context.eventDispatcher
      else -> null
    }
}
