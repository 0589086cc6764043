/*
 * Turns a playback exception into a message from string resources, refining the generic text only
 * when the cause is a decoder initialization failure. The returned pair always has 0 as its first
 * element.
 */
package com.selberia.videoplayer

import android.content.Context
import android.util.Pair
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

class PlayerErrorMessageProvider(private val context: Context) :
    ErrorMessageProvider<PlaybackException> {
    override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
        var errorString = context.getString(R.string.error_generic)
        val cause = e.cause
        // Any other cause, null included, leaves the generic message.
        if (cause is MediaCodecRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            val decoderInitializationException = cause
            // With no codecInfo no decoder was picked: a failed decoder query is reported first,
            // then a missing secure decoder, else no decoder at all, the last two with the MIME
            // type.
            errorString = if (decoderInitializationException.codecInfo == null) {
                if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                    context.getString(R.string.error_querying_decoders)
                } else if (decoderInitializationException.secureDecoderRequired) {
                    context.getString(
                        R.string.error_no_secure_decoder,
                        decoderInitializationException.mimeType
                    )
                } else {
                    context.getString(
                        R.string.error_no_decoder,
                        decoderInitializationException.mimeType
                    )
                }
            } else {
                // Here a decoder was chosen, so its name goes into the message; the outer check
                // guarantees codecInfo is non-null.
                context.getString(
                    R.string.error_instantiating_decoder,
                    decoderInitializationException.codecInfo!!.name
                )
            }
        }
        // The interface requires android.util.Pair here, not Kotlin's Pair.
        return Pair(0, errorString)
    }
}
