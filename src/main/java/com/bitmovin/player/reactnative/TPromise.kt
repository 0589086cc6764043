/*
 * Wraps a React Native bridge Promise with a result type; a Unit result resolves as null, and each
 * rejection is logged through Sentry's logcat adapter first.
 */
package com.bitmovin.player.reactnative

import com.facebook.react.bridge.Promise
import io.sentry.android.core.SentryLogcatAdapter

@JvmInline
value class TPromise<T>(
  val promise: Promise
) {
  fun resolve(value: T?) {
    if (value is Unit) {
      promise.resolve(null)
    } else {
      promise.resolve(value)
    }
  }

  fun reject(throwable: Throwable) {
    SentryLogcatAdapter.e("BitmovinBaseModule", "Failed to execute Bitmovin method", throwable)
    promise.reject(throwable)
  }
}
