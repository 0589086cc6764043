/*
 * Cleanup result for a Compose DisposableEffect: on disposal it detaches the given observer from
 * the owner's lifecycle, so the effect must have added it first.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
