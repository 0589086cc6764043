/*
 * An action-bar cast provider whose route dialogs come from the themed fragments in
 * CustomCastThemeFactory.
 */
package com.selberia.videoplayer.cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider

class CustomCastProvider(context: Context) : MediaRouteActionProvider(context) {

    init {
        dialogFactory = CustomCastThemeFactory()
    }
}
