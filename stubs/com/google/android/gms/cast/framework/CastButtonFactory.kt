// Stand-in for the Cast SDK's CastButtonFactory: points a MediaRouteButton (the real androidx
// mediarouter one) at routes of the cast options' receiver application.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        val receiverId = CastContext.getSharedInstance(context).castOptions.receiverApplicationId
        button.routeSelector = MediaRouteSelector.Builder()
            .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/$receiverId")
            .build()
    }
}
