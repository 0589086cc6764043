// Stand-in for React Native's Promise: a JS promise a native method settles.
package com.facebook.react.bridge

interface Promise {
  fun resolve(value: Any?)

  fun reject(throwable: Throwable)
}
