// Stand-in for React Native's ViewManagerDelegate: applies props and commands to a view by name.
package com.facebook.react.uimanager

import android.view.View
import com.facebook.react.bridge.ReadableArray

interface ViewManagerDelegate<T : View> {
  fun setProperty(view: T, propName: String, value: Any?)

  fun receiveCommand(view: T, commandName: String, args: ReadableArray?)
}
