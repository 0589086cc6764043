/*
 * Forwards picture-in-picture control broadcasts to an ExoPlayer: while in PiP with a player, it
 * registers a receiver for broadcast_control and maps each control_type to play, pause or a seek.
 */
package com.selberia.videoplayer.pip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun PipActionReceiver(player: ExoPlayer?, isInPipMode: Boolean) {
    // When PiP ends or the player becomes null, the effect leaves composition and onDispose
    // unregisters the receiver.
    if (isInPipMode && player != null) {
        val context = LocalContext.current
        // A new player or context disposes the old receiver before registering one bound to the
        // new player.
        DisposableEffect(player, context) {
            val broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    Log.i("DraraRaViewLogs", "onReceive in compose broadcastReceiver $intent")
                    if (intent == null || intent.action != "broadcast_control") return
                    // A missing control_type reads as 0. Like any value outside 1 to 4, it matches
                    // no branch and is ignored.
                    when (intent.getIntExtra("control_type", 0)) {
                        2 -> player.pause()
                        1 -> player.play()
                        3 -> player.seekForward()
                        4 -> player.seekBack()
                    }
                }
            }

            ContextCompat.registerReceiver(
                context, broadcastReceiver,
                IntentFilter("broadcast_control"),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )

            onDispose {
                context.unregisterReceiver(broadcastReceiver)
            }
        }
    }
}
