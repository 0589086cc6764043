package com.facebook.react;

import com.drarara.DraraRaViewPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages present in this app (React Native generates this list at build time).
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new DraraRaViewPackage()
    ));
  }
}
