/*
 * Reports whether the shared audio format list currently holds at least one track.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format

internal class HasAudioTracks(
    private val audioTracksAvailable: SnapshotStateList<Format>
) : () -> Boolean {
    override operator fun invoke() = audioTracksAvailable.isNotEmpty()
}
