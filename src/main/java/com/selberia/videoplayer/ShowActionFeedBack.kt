/*
 * Shows the action feedback image for two seconds, then resets the feedback to None and hides the
 * image.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * The delay is cancellable, so if the calling coroutine is cancelled during it, the reset and hide
 * steps are skipped.
 */
internal val showActionFeedBack: suspend (
    MutableState<Boolean>,
    MutableState<PlayerActionFeedBack>
) -> Unit =
    { showActionFeedBackImage: MutableState<Boolean>,
      actionFeedBack: MutableState<PlayerActionFeedBack> ->
        showActionFeedBackImage.value = true
        delay(2000)
        actionFeedBack.value = PlayerActionFeedBack.None
        showActionFeedBackImage.value = false
    }
