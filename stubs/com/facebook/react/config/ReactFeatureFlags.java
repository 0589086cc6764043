// Stand-in for React Native's ReactFeatureFlags: switches the app sets at start.
package com.facebook.react.config;

public class ReactFeatureFlags {
  /** Whether key-down events are sent to JS (the stand-in's root view sends none). */
  public static boolean enableKeyDownEvents = true;
}
