// Stand-in for React Native's DeviceEventManagerModule: holds the JS module that receives device
// events (DeviceEventEmitter in JS).
package com.facebook.react.modules.core

object DeviceEventManagerModule {
  interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
