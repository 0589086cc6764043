// Stand-in for React Native's ReactNativeHost: the application's settings for its React host
// (packages, JS entry module, developer support). There is no bridge to build here.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  protected ReactNativeHost(Application application) {}

  public abstract List<ReactPackage> getPackages();

  public abstract String getJSMainModuleName();

  public abstract boolean getUseDeveloperSupport();
}
