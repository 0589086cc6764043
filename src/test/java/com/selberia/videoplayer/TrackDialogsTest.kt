/*
 * Drives the settings, subtitle and audio dialogs through their Compose semantics, checking both
 * what they list and which tracks the player ends up selecting. The helpers read every ComposeView
 * under the host's decor view, click nodes through their OnClick action and send key events. Each
 * is followed by runFor so that recomposition and the player's thread catch up. waitForSelected
 * polls the player's current tracks, because selection finishes off the main thread. The tests use
 * clip.mp4 with two audio and two text languages, subs_default.mkv, and long.mp4 with one audio
 * track.
 */
package com.selberia.videoplayer

import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.media3.common.C
import androidx.media3.common.Player
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.findAudioTrackButton
import com.selberia.videoplayer.utils.findSettingsButton
import com.selberia.videoplayer.utils.findSubtitleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Compose nodes on screen as a user sees them (merged), from each ComposeView's semantics. */
fun PlayerHost.nodes(): List<SemanticsNode> {
    // Walks in pre-order, parent before children, which the tests' ordered list assertions rely
    // on.
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    return composeRoots().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
}

/**
 * Null for nodes without Text. Several text parts are joined with a comma and space.
 */
val SemanticsNode.text get() = config.getOrNull(SemanticsProperties.Text)?.joinToString()

fun PlayerHost.texts() = nodes().mapNotNull { it.text }

/**
 * Throws if no node, or more than one node, has exactly this text.
 */
fun PlayerHost.node(text: String) = nodes().single { it.text == text }

fun SemanticsNode.click() {
    // Invokes the handler directly instead of dispatching a touch. The !! fails on a node whose
    // click carries no action.
    config[SemanticsActions.OnClick].action!!.invoke()
    runFor(50)
}

/** Presses [code] as a key event to the activity, as a device's button sends it. */
fun PlayerHost.press(code: Int) {
    // Sent as a down and up pair, so handlers that act on either edge see a full press.
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    runFor(5)
}

fun PlayerHost.openWith(button: View): PlayerHost = apply {
    button.performClick()
    runFor(50)
}

/** Whether the item's text is drawn in the bold face that marks the selected track. */
fun SemanticsNode.isBold(): Boolean {
    val layouts = mutableListOf<TextLayoutResult>()
    // The action fills the list with the node's text layouts, and single() below expects exactly
    // one.
    config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
    // Compares by equality against a freshly built FontFamily of the bold font resource.
    return layouts.single().layoutInput.style.fontFamily == FontFamily(Font(R.font.dm_sans_bold))
}

/**
 * Takes the language of the first format in each selected group of the type. An empty list means
 * nothing of that type is selected.
 */
fun PlayerHost.selectedLanguages(type: Int) =
    player.currentTracks.groups.filter { it.type == type && it.isSelected }.map { it.mediaTrackGroup.getFormat(0).language }

/** Waits for the player (on its own thread) to select [languages] for [type]. */
fun PlayerHost.waitForSelected(type: Int, vararg languages: String) {
    // Compares whole lists in order, so with no languages given it waits until no track of the
    // type is selected.
    waitFor("${languages.toList()} selected") { selectedLanguages(type) == languages.toList() }
    runFor(50)
}

fun readyHost(url: String, info: VideoInfo = VideoInfo(videoUrl = TestMedia.url(url))) = PlayerHost(info).apply {
    // Waits on real time for STATE_READY, then gives the UI 500 ms of looper time to settle.
    waitFor("the stream to be ready") { player.playbackState == Player.STATE_READY }
    runFor(50)
}

@RunWith(RobolectricTestRunner::class)
class TrackDialogsTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()

    @Test
    fun settingsListsTheTracksAndEachDialogAppliesTheChoiceThenCloses() {
        val host = readyHost("clip.mp4")
        host.openWith(host.playerView.findSettingsButton())
        // Audio is listed because clip.mp4 has two audio languages. With one audio track, as in
        // the last test, it is left out.
        assertEquals(listOf("Subtitles", "Audio"), host.texts())
        host.node("Subtitles").click()
        assertEquals(listOf("Off", "English", "German"), host.texts())

        host.node("German").click()
        // An empty text list means the dialog closed after the choice.
        assertEquals(emptyList<String>(), host.texts())
        // The language preference is set at once on the main thread. The actual track selection is
        // then awaited.
        assertEquals(listOf("de"), host.player.trackSelectionParameters.preferredTextLanguages)
        host.waitForSelected(C.TRACK_TYPE_TEXT, "de")

        // The subtitle button opens the subtitle list directly, skipping the settings page.
        host.openWith(host.playerView.findSubtitleButton()).node("Off").click()
        host.waitForSelected(C.TRACK_TYPE_TEXT)

        host.openWith(host.playerView.findAudioTrackButton())
        assertEquals(listOf("English", "French"), host.texts())
        assertTrue(host.node("English").isBold())
        host.node("French").click()
        // The player's track change, heard on the bus, marks the new selection and closes the dialog.
        host.waitForSelected(C.TRACK_TYPE_AUDIO, "fr")
        assertEquals(emptyList<String>(), host.texts())
        host.openWith(host.playerView.findAudioTrackButton())
        assertTrue(host.node("French").isBold())
        assertFalse(host.node("English").isBold())

        // Closed by the BACK key as by the back dispatcher: a settings page returns to the list.
        host.press(KeyEvent.KEYCODE_BACK)
        runFor(50)
        assertEquals(emptyList<String>(), host.texts())
        host.openWith(host.playerView.findSettingsButton()).node("Audio").click()
        host.press(KeyEvent.KEYCODE_BACK)
        runFor(50)
        assertEquals(listOf("Subtitles", "Audio"), host.texts())
        host.press(KeyEvent.KEYCODE_BACK)
        runFor(50)
        assertEquals(emptyList<String>(), host.texts())

        // Settings opens again, and a tap outside the dialog closes it.
        assertEquals(listOf("Subtitles", "Audio"), host.openWith(host.playerView.findSettingsButton()).texts())
        // Takes the dialog's outside area as the only clickable node without text. Clicking it
        // must close the dialog.
        host.nodes().single { it.text == null && SemanticsActions.OnClick in it.config }.click()
        assertEquals(emptyList<String>(), host.texts())
    }

    @Test
    fun offLeavesNoTextTrackEvenWhenASubtitleIsFlaggedDefault() {
        val host = readyHost("subs_default.mkv")
        // The file flags English as its default, so English is selected before any choice is made.
        host.waitForSelected(C.TRACK_TYPE_TEXT, "en")
        host.openWith(host.playerView.findSettingsButton()).node("Subtitles").click()
        host.node("German").click()
        host.waitForSelected(C.TRACK_TYPE_TEXT, "de")
        host.openWith(host.playerView.findSettingsButton()).node("Subtitles").click()
        host.node("Off").click()
        host.waitForSelected(C.TRACK_TYPE_TEXT)
        // Extra second of looper time, so that a default flag re-selecting a track after Off would
        // show up.
        runFor(100)
        assertEquals(emptyList<String>(), host.selectedLanguages(C.TRACK_TYPE_TEXT))
    }

    @Test
    fun oneAudioTrackGivesNoAudioEntry() {
        val host = readyHost("long.mp4")
        host.openWith(host.playerView.findSettingsButton())
        assertEquals(listOf("Subtitles"), host.texts())
    }
}
