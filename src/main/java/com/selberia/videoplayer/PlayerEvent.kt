/*
 * Events for PlayerEventBus; the only one carries a selected audio language.
 */
package com.selberia.videoplayer

sealed class PlayerEvent {
    data class OnAudioSelected(val language: String) : PlayerEvent()
}
