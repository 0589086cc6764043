// Stand-in for React Native's DefaultReactNativeHost: a ReactNativeHost that also says whether the
// New Architecture and Hermes are on.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
  ReactNativeHost(application) {
  protected abstract val isNewArchEnabled: Boolean
  protected abstract val isHermesEnabled: Boolean
}
