// Stand-in for React Native's ReadableArray: a command's arguments from JS.
package com.facebook.react.bridge;

public interface ReadableArray {
  int getInt(int index);
}
