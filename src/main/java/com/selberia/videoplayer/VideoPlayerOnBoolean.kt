/*
 * Empty Boolean callback that ignores its argument and returns immediately.
 */
package com.selberia.videoplayer

internal object VideoPlayerOnBoolean : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) {
    }
}
