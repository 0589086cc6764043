/*
 * Enumerates TV display resolution tiers from eight-K to standard definition.
 */
package com.selberia.videoplayer.utils

internal enum class TvDisplay {
    EIGHT_K,
    FOUR_K,
    P720,
    P1080,
    STANDARD_DEFINITION
}
