/*
 * String values naming the fullscreen, inline and picture-in-picture presentation modes.
 */
package com.selberia.videoplayer

object PlayerPresentationModes {
    const val FULLSCREEN = "fullscreen"
    const val INLINE = "inline"
    const val PIP = "picture-in-picture"
}
