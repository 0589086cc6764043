/*
 * Maps each feedback action to its drawable resource ID, and None to 0. The JvmName keeps the Java
 * class name PlayerActionFeedBackKt rather than the default PlayerActionFeedBackKtKt for this file
 * name.
 */
@file:JvmName("PlayerActionFeedBackKt")

package com.selberia.videoplayer

fun PlayerActionFeedBack.getResID(): Int {
    return when (this) {
        PlayerActionFeedBack.Play -> R.drawable.ic_feedback_play
        PlayerActionFeedBack.Pause -> R.drawable.ic_feedback_pause
        PlayerActionFeedBack.Rewind -> R.drawable.ic_feedback_rewind_smooth
        PlayerActionFeedBack.Forward -> R.drawable.ic_feedback_forward_smooth
        PlayerActionFeedBack.MediaForward -> R.drawable.ic_feedback_forward_ten_secs
        PlayerActionFeedBack.MediaRewind -> R.drawable.ic_feedback_rewind_ten_secs
        else -> 0
    }
}
