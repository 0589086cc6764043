package com.selberia.videoplayer.pip

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.selberia.videoplayer.R

/**
 * The picture-in-picture window's actions: play or pause by the current state, then rewind and
 * forward. Each sends the "broadcast_control" broadcast with the "control_type" PipActionReceiver
 * reads (1 play, 2 pause, 3 forward, 4 rewind).
 */
@RequiresApi(Build.VERSION_CODES.O)
fun listOfRemoteActions(isCurrentlyPlaying: Boolean, context: Context): List<RemoteAction> {
    fun remoteAction(controlType: Int, iconId: Int, titleId: Int): RemoteAction {
        val intent = Intent("broadcast_control")
            .setPackage(context.packageName)
            .putExtra("control_type", controlType)
        // The control type is also the request code, so each action keeps its own PendingIntent.
        val pendingIntent = PendingIntent.getBroadcast(
            context, controlType, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = context.getString(titleId)
        return RemoteAction(Icon.createWithResource(context, iconId), title, title, pendingIntent)
    }
    return listOf(
        remoteAction(4, R.drawable.ic_rw_24dp, R.string.rw_title),
        if (isCurrentlyPlaying) remoteAction(2, R.drawable.custom_controls_pause, R.string.pause_title)
        else remoteAction(1, R.drawable.custom_controls_play, R.string.play_title),
        remoteAction(3, R.drawable.ic_ff_24dp, R.string.ff_title),
    )
}
