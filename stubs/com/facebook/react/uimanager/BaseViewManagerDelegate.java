// Stand-in for React Native's BaseViewManagerDelegate: the base of generated delegates. The common
// view props (layout, style) it would apply have no layout engine here and are ignored.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseViewManagerDelegate<T extends View, U extends BaseViewManagerInterface<T>>
    implements ViewManagerDelegate<T> {
  protected final U mViewManager;

  public BaseViewManagerDelegate(U viewManager) {
    mViewManager = viewManager;
  }

  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {}
}
