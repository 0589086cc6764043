package com.drarara

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.DraraRaViewManagerDelegate
import com.facebook.react.viewmanagers.DraraRaViewManagerInterface

/**
 * Routes props and commands through the generated DraraRaViewManagerDelegate to the interface
 * methods that subclasses implement.
 */
abstract class DraraRaViewManagerSpec<T : View> : SimpleViewManager<T>(),
  DraraRaViewManagerInterface<T> {
  private val mDelegate: ViewManagerDelegate<T>

  init {
    mDelegate = DraraRaViewManagerDelegate(this)
  }

  override fun getDelegate(): ViewManagerDelegate<T>? {
    return mDelegate
  }
}
