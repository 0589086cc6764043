// Stand-in for React Native's ReactActivityDelegate: asks the application's ReactHost to start,
// sets an empty root view as the activity's content (JS would render the main component into it)
// and gives the host the activity while it is resumed.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ReactActivityDelegate {
  private final @Nullable Activity mActivity;
  private final @Nullable String mMainComponentName;

  public ReactActivityDelegate(@Nullable ReactActivity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public @Nullable String getMainComponentName() {
    return mMainComponentName;
  }

  protected ReactHost getReactHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactHost();
  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    getReactHost().start();
    mActivity.setContentView(new FrameLayout(mActivity));
  }

  public void onResume() {
    getReactHost().onHostResume(mActivity);
  }

  public void onDestroy() {
    getReactHost().onHostDestroy(mActivity);
  }
}
