/*
 * Empty callback taking a non-null String; it ignores the value.
 */
package com.selberia.videoplayer

internal object VideoPlayerOnText : (String) -> Unit {
    override operator fun invoke(it: String) {
    }
}
