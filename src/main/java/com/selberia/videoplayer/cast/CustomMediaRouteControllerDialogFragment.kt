/*
 * A controller dialog fragment that builds the route controller dialog with the
 * CustomCastControllerDialog style. CustomCastThemeFactory creates it when controls for a
 * connected route are opened.
 */
package com.selberia.videoplayer.cast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import com.selberia.videoplayer.R

class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    override fun onCreateControllerDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        return MediaRouteControllerDialog(context, R.style.CustomCastControllerDialog)
    }
}
