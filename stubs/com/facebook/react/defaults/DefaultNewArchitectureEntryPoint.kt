// Stand-in for React Native's DefaultNewArchitectureEntryPoint. The real load() loads the app's
// native library through SoLoader; there is none on a JVM, so it only turns the New Architecture
// (Fabric) on.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  var fabricEnabled: Boolean = false
    private set

  @JvmStatic
  fun load() {
    fabricEnabled = true
  }
}
