// Stand-in for Expo modules core's ReactNativeHostWrapper: wraps the app's ReactNativeHost and
// makes the app's ReactHost from it, one per ReactNativeHost however often it is asked for.
package expo.modules

import android.app.Application
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import java.util.WeakHashMap

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) :
  ReactNativeHost(application) {
  override fun getPackages(): List<ReactPackage> = host.packages

  override fun getJSMainModuleName(): String = host.jsMainModuleName

  override fun getUseDeveloperSupport(): Boolean = host.useDeveloperSupport

  companion object {
    private val reactHosts = WeakHashMap<ReactNativeHost, ReactHost>()

    @JvmStatic
    fun createReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
      synchronized(reactHosts) { reactHosts.getOrPut(reactNativeHost) { ReactHost(context, reactNativeHost) } }
  }
}
