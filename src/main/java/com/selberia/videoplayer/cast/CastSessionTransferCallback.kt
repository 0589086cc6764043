package com.selberia.videoplayer.cast

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.cast.SessionState
import com.google.android.gms.cast.framework.SessionTransferCallback

/**
 * Follows a cast session moved back to this device (remote-to-local, enabled in
 * CastOptionsProvider). The session ends with the move, so CastHelper resumes the local player at
 * the cast position; this brings the app to the front so that playback is seen.
 */
class CastSessionTransferCallback(private val context: Context) : SessionTransferCallback() {

    override fun onTransferring(transferType: Int) {
        Log.i("DraraRaViewLogs", "Cast session transferring, type $transferType")
    }

    override fun onTransferred(transferType: Int, sessionState: SessionState?) {
        Log.i("DraraRaViewLogs", "Cast session transferred, type $transferType")
        if (transferType == TRANSFER_TYPE_FROM_REMOTE_TO_LOCAL) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun onTransferFailed(transferType: Int, reason: Int) {
        Log.w("DraraRaViewLogs", "Cast session transfer failed, type $transferType reason $reason")
    }
}
