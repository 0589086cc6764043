// Stand-in for React Native's Event: an event from a native view to its JS component.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(val surfaceId: Int, val viewTag: Int) {
  abstract fun getEventName(): String

  open fun getCoalescingKey(): Short = 0

  open fun getEventData(): WritableMap? = null
}
