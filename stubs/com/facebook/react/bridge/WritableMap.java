// Stand-in for React Native's WritableMap: a map handed to JS, here a plain Java map.
package com.facebook.react.bridge;

import java.util.Map;

public interface WritableMap extends Map<String, Object> {
  void putString(String key, String value);
}
