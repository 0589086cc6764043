// Stand-in for React Native's NativeModule: a native object the host keeps by name for JS.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
