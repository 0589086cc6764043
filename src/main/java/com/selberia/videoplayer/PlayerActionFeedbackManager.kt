/*
 * Process-wide hub that logs each feedback action and publishes it on a shared flow replaying the
 * latest value, so a collector joining later still receives the most recent action.
 */
package com.selberia.videoplayer

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object PlayerActionFeedbackManager {
    private val _feedbackFlow = MutableSharedFlow<PlayerActionFeedBack>(replay = 1)
    val feedbackFlow: SharedFlow<PlayerActionFeedBack> = _feedbackFlow.asSharedFlow()

    fun emitFeedback(feedback: PlayerActionFeedBack) {
        Log.i("DraraRaViewLogs", "Emit FeedBack -- $feedback")
        _feedbackFlow.tryEmit(feedback)
    }
}
