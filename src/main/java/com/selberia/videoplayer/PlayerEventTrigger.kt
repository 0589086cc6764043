package com.selberia.videoplayer

/**
 * Bus events raised by a user action; trigger tells whether the action should open its dialog.
 */
sealed class PlayerEventTrigger : PlayerEvent() {
    data class TrackChangeByUser(val trigger: Boolean) : PlayerEventTrigger()
}
