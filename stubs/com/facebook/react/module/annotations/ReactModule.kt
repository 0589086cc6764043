// Stand-in for React Native's @ReactModule: names a native module or view manager.
package com.facebook.react.module.annotations

@Target(AnnotationTarget.CLASS)
annotation class ReactModule(val name: String)
