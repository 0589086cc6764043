/*
 * Process-wide bus that logs and publishes player events on a shared flow replaying the last
 * event, so a collector that subscribes later still receives it.
 */
package com.selberia.videoplayer

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object PlayerEventBus {
    private val _playerEventBusFlow = MutableSharedFlow<PlayerEvent>(replay = 1)
    val playerEventBusFlow: SharedFlow<PlayerEvent> = _playerEventBusFlow.asSharedFlow()

    fun emitPlayerEvent(event: PlayerEvent) {
        Log.i("DraraRaViewLogs", "Sending Player event $event")
        _playerEventBusFlow.tryEmit(event)
    }
}
