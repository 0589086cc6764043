/*
 * Stores each received player feedback value in the shared Compose state after logging it, so
 * readers of that state see the latest action.
 */
package com.selberia.videoplayer

import android.util.Log

import androidx.compose.runtime.MutableState

internal val collectFeedBack: suspend (PlayerActionFeedBack, MutableState<PlayerActionFeedBack>) -> Unit =
    { back, actionFeedBack ->
        Log.i("DraraRaViewLogs", "Collected feedbackFlow $back")
        actionFeedBack.value = back
    }
