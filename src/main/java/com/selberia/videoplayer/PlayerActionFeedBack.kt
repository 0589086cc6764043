/*
 * Player actions that map to feedback icons; None maps to none.
 */
package com.selberia.videoplayer

enum class PlayerActionFeedBack {
    Play,
    Pause,
    None,
    Forward,
    Rewind,
    MediaForward,
    MediaRewind
}
