/*
 * Four plain constants naming a track settings dialog kind, including None.
 */
package com.selberia.videoplayer.settingsOverlays

enum class TrackSettingsDialogType {
    None,
    Audio,
    Subtitle,
    Settings
}
