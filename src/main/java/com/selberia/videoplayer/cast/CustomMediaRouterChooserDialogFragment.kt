/*
 * A chooser dialog fragment that builds the device chooser with the CustomCastChooserDialog style.
 * CustomCastThemeFactory supplies it when a cast route is being picked.
 */
package com.selberia.videoplayer.cast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import com.selberia.videoplayer.R

class CustomMediaRouterChooserDialogFragment : MediaRouteChooserDialogFragment() {

    override fun onCreateChooserDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteChooserDialog {
        return MediaRouteChooserDialog(context, R.style.CustomCastChooserDialog)
    }
}
