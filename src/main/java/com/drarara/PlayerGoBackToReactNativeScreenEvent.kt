/*
 * React Native event with no payload, sent as onGoBackToPreviousScreen when the video player asks
 * to return to the previous screen.
 */
package com.drarara

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class PlayerGoBackToReactNativeScreenEvent(surfaceId: Int, viewId: Int) :
    Event<PlayerGoBackToReactNativeScreenEvent>(surfaceId, viewId) {
    companion object {
        const val EVENT_NAME = "onGoBackToPreviousScreen"
    }

    override fun getEventName() = EVENT_NAME

    override fun getCoalescingKey(): Short = 0

    override fun getEventData(): WritableMap? {
        return null

    }

}
