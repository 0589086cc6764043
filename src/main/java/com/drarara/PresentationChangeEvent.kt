/*
 * React Native event that reports the player's new presentation mode to JavaScript as
 * onPresentationChange, carrying the mode string under the presentationMode key.
 */
package com.drarara

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class PresentationChangeEvent(
  surfaceId: Int,
  viewId: Int,
  private val presentationMode: String
) : Event<PresentationChangeEvent>(surfaceId, viewId) {
  companion object {
    const val EVENT_NAME = "onPresentationChange"
  }

  override fun getEventName() = EVENT_NAME

  override fun getEventData(): WritableMap? = Arguments.createMap().apply {
    putString("presentationMode", presentationMode)
  }

  override fun getCoalescingKey(): Short = 0
}
