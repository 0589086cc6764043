// Stand-in for React Native's JSInstance: the JS side that native code calls into. Here it is
// played by a test or the README's example.
package com.facebook.react.bridge

fun interface JSInstance {
  fun callFunction(module: String, method: String, arguments: List<Any?>)
}
