package com.selberia.videoplayer

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import androidx.media3.common.Player
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.findAudioTrackButton
import com.selberia.videoplayer.utils.findSettingsButton
import com.selberia.videoplayer.utils.findSubtitleButton
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Compose nodes on screen (merged, as a user sees them), found through each ComposeView's semantics. */
fun PlayerHost.nodes(): List<SemanticsNode> {
    fun roots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList())
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    return roots(activity.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
}

fun PlayerHost.texts() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

fun PlayerHost.click(text: String) {
    nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text }
        .config[SemanticsActions.OnClick].action!!.invoke()
    runFor(50)
}

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class TrackDialogsTest {

    @Before
    fun setUp() = registerDecoders()

    private fun ready(url: String) = PlayerHost(VideoInfo(videoUrl = TestMedia.url(url))).apply {
        waitFor("the stream to be ready") { player.playbackState == Player.STATE_READY }
        runFor(50)
    }

    private fun PlayerHost.selected(type: Int) =
        player.currentTracks.groups.filter { it.type == type && it.isSelected }.map { it.mediaTrackGroup.getFormat(0).language }

    @Test
    fun explore() {
        val host = ready("clip.mp4")
        println("TEXTS0 " + host.texts())
        println("SEL text " + host.selected(C.TRACK_TYPE_TEXT) + " audio " + host.selected(C.TRACK_TYPE_AUDIO))
        host.player.currentTracks.groups.forEach { println("G ${it.type} ${it.mediaTrackGroup.getFormat(0)} flags=${it.mediaTrackGroup.getFormat(0).selectionFlags} sel=${it.isSelected}") }
        host.playerView.findSettingsButton().performClick()
        host.runFor2()
        println("TEXTS1 " + host.texts())
        host.click("Subtitles")
        println("TEXTS2 " + host.texts())
        host.click("German")
        println("TEXTS3 " + host.texts())
        println("SEL text " + host.selected(C.TRACK_TYPE_TEXT) + " " + host.player.trackSelectionParameters.preferredTextLanguages)
        host.playerView.findSubtitleButton().performClick()
        host.runFor2()
        println("TEXTS4 " + host.texts())
        host.click("Off")
        println("SEL text " + host.selected(C.TRACK_TYPE_TEXT))
        host.playerView.findAudioTrackButton().performClick()
        host.runFor2()
        println("TEXTS5 " + host.texts() + host.nodes().map { it.config.getOrNull(SemanticsProperties.Focused) })
        host.click("French")
        println("TEXTS6 " + host.texts())
        println("SEL audio " + host.selected(C.TRACK_TYPE_AUDIO))
        host.playerView.findAudioTrackButton().performClick()
        host.runFor2()
        println("TEXTS7 " + host.texts() + host.nodes().map { it.config.getOrNull(SemanticsProperties.Focused) })
    }

    private fun PlayerHost.runFor2() = runFor(50)
}
