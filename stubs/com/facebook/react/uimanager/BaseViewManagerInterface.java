// Stand-in for React Native's BaseViewManagerInterface: the common view props' setters, none of
// which this project calls.
package com.facebook.react.uimanager;

import android.view.View;

public interface BaseViewManagerInterface<T extends View> {}
