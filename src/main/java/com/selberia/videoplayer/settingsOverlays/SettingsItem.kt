/*
 * Settings menu entries, each pairing a display title with a drawable resource id.
 */
package com.selberia.videoplayer.settingsOverlays

import com.selberia.videoplayer.R

enum class SettingsItem(val title: String, val icon: Int) {
    Audio("Audio", R.drawable.custom_controls_audio),
    Subtitle("Subtitles", R.drawable.custom_controls_caption)
}
