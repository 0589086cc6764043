// Stand-in for React Native's ReactApplicationContext: the one context the host creates at start.
// There is no JS engine; whoever plays JS (a test, the README's example) sets jsInstance and then
// receives every JS-module call and event.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import com.facebook.react.uimanager.events.EventDispatcher
import java.lang.reflect.Proxy

class ReactApplicationContext(context: Context) : ReactContext(context) {
  override var currentActivity: Activity? = null
  var jsInstance: JSInstance? = null
  val eventDispatcher = EventDispatcher(this)

  override fun hasActiveCatalystInstance(): Boolean = jsInstance != null

  override fun <T> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
      jsInstance?.callFunction(jsInterface.simpleName, method.name, args?.toList().orEmpty())
      null
    })
}
