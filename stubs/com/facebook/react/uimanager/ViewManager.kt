// Stand-in for React Native's ViewManager: makes and updates one kind of native view for JS.
// createView, updateProperties, receiveCommand and onDropViewInstance are the calls React Native
// makes when JS mounts a view, sets its props, sends it a command and drops it; props are a plain
// map here. The second type parameter (the shadow node) is unused: there is no layout engine.
package com.facebook.react.uimanager

import android.view.View
import com.facebook.react.bridge.ReadableArray

abstract class ViewManager<T : View, C> {
  abstract fun getName(): String

  protected abstract fun createViewInstance(reactContext: ThemedReactContext): T

  protected open fun getDelegate(): ViewManagerDelegate<T>? = null

  fun createView(reactTag: Int, reactContext: ThemedReactContext): T =
    createViewInstance(reactContext).apply { id = reactTag }

  fun updateProperties(viewToUpdate: T, props: Map<String, Any?>) {
    props.forEach { (name, value) -> getDelegate()?.setProperty(viewToUpdate, name, value) }
  }

  fun receiveCommand(root: T, commandId: String, args: ReadableArray?) {
    getDelegate()?.receiveCommand(root, commandId, args)
  }

  open fun onDropViewInstance(view: T) {}

  open fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? = null
}
