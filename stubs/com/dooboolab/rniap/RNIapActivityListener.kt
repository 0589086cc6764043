// Stand-in for react-native-iap's RNIapActivityListener, which ties the store's billing service to
// the app's activity. There is no store here: the activity is kept, and no purchase is ever made,
// so the app stays unpaid.
package com.dooboolab.rniap

import android.app.Activity

object RNIapActivityListener {
  var activity: Activity? = null
    private set

  @JvmStatic
  fun registerActivity(activity: Activity) {
    this.activity = activity
  }
}
