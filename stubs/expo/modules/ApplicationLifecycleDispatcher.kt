// Stand-in for Expo modules core's ApplicationLifecycleDispatcher: hands the application's
// lifecycle to the registered listeners (Expo packages would register them; none is here).
package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener
import java.util.concurrent.CopyOnWriteArrayList

object ApplicationLifecycleDispatcher {
  @JvmStatic
  val listeners = CopyOnWriteArrayList<ApplicationLifecycleListener>()

  @JvmStatic
  fun onApplicationCreate(application: Application) {
    listeners.forEach { it.onCreate(application) }
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    listeners.forEach { it.onConfigurationChanged(newConfig) }
  }
}
