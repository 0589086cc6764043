package events.onair

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

import com.dooboolab.rniap.RNIapActivityListener
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.android.gms.cast.framework.CastContext

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Every configuration change is re-sent as an implicit broadcast with action
    // "onConfigurationChanged", carrying the new Configuration under "newConfig".
    val intent = Intent("onConfigurationChanged")
    intent.putExtra("newConfig", newConfig)
    this.sendBroadcast(intent)
    }
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this, true, DefaultReactActivityDelegate(
          this,
          mainComponentName,
          DefaultNewArchitectureEntryPoint.fabricEnabled
      ))

  override fun onCreate(savedInstanceState: Bundle?) {
    // Passes null instead of savedInstanceState, so state saved before the activity was recreated
    // is not restored.
    super.onCreate(null)
    RNIapActivityListener.registerActivity(this)
    // Any exception here is swallowed, so a Cast setup failure cannot stop the activity from
    // starting.
    try {
      CastContext.getSharedInstance(this)
    } catch (e: Exception) {
      // Ignore errors
    }
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
    PhysicalKeyboardModule.getInstance().onKeyUpEvent(keyCode, event)
    super.onKeyUp(keyCode, event)
    // Always reports the key-up as unhandled, whatever super returned.
    return false
  }
}
