/*
 * Empty callback taking a nullable String; it ignores the value.
 */
package com.selberia.videoplayer

internal object VideoPlayerOnString : (String?) -> Unit {
    override operator fun invoke(value: String?) {
    }
}
