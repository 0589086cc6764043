// Stand-in for Expo modules core's ApplicationLifecycleListener: hears the application's
// lifecycle through ApplicationLifecycleDispatcher.
package expo.modules.core.interfaces

import android.app.Application
import android.content.res.Configuration

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}

  fun onConfigurationChanged(newConfig: Configuration) {}
}
