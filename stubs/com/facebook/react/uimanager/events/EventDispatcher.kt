// Stand-in for React Native's EventDispatcher: hands view events to JS (at once; the real one
// batches them per frame). With no active JS instance an event is dropped.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.ReactContext

class EventDispatcher(private val reactContext: ReactContext) {
  fun dispatchEvent(event: Event<*>) {
    if (reactContext.hasActiveCatalystInstance()) {
      reactContext.getJSModule(RCTEventEmitter::class.java)
        .receiveEvent(event.viewTag, event.getEventName(), event.getEventData())
    }
  }
}
