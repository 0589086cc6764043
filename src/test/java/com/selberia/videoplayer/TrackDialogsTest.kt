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
import com.selberia.videoplayer.utils.findTimeBar
import com.selberia.videoplayer.utils.findPipButton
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
    fun setUp() {
        fun add(format: android.media.MediaFormat, codec: org.robolectric.shadows.ShadowMediaCodec.CodecConfig.Codec) {
            val mime = format.getString(android.media.MediaFormat.KEY_MIME)!!
            val b = org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf(android.media.MediaCodecInfo.CodecProfileLevel().apply { profile = if (mime == "video/avc") 1 else 2; level = 0x10000 }))
            if (mime == "video/avc") b.setColorFormats(intArrayOf(0x7f420888))
            org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("test.$mime").setCapabilities(b.build()).build())
            org.robolectric.shadows.ShadowMediaCodec.addDecoder(mime, org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, codec))
        }
        add(android.media.MediaFormat.createVideoFormat("video/avc", 1920, 1080)) { input, output -> output.put(input) }
        add(android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)) { input, output -> input.position(input.limit()); output.put(ByteArray(4096)) }
    }

    private fun ready(url: String) = PlayerHost(VideoInfo(videoUrl = TestMedia.url(url))).apply {
        waitFor("the stream to be ready") { player.playbackState == Player.STATE_READY }
        runFor(50)
    }

    private fun PlayerHost.selected(type: Int) =
        player.currentTracks.groups.filter { it.type == type && it.isSelected }.map { it.mediaTrackGroup.getFormat(0).language }

    @Test
    fun explore() {
        if (true) return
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

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land-television")
    fun exploreTv() {
        org.robolectric.Shadows.shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true)
        val host = ready("long.mp4")
        fun state(tag: String) = println("TV $tag focus=${host.activity.window.decorView.findFocus()?.javaClass?.simpleName} id=${host.activity.window.decorView.findFocus()?.id} ctrl=${host.playerView.isControllerFullyVisible} playing=${host.player.isPlaying} pos=${host.player.currentPosition} fb=${PlayerActionFeedbackManager.feedbackFlow.replayCache} back=${host.goBackCount} texts=${host.texts()} focused=${host.nodes().map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() + ":" + it.config.getOrNull(SemanticsProperties.Focused) }}")
        fun key(code: Int) {
            host.activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code))
            host.activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code))
            runFor(5)
        }
        state("start")
        host.playerView.hideController(); runFor(5)
        state("hidden")
        key(android.view.KeyEvent.KEYCODE_DPAD_CENTER); state("center1")
        key(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE); state("playpause")
        key(android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD); state("ff")
        key(android.view.KeyEvent.KEYCODE_MEDIA_REWIND); state("rw")
        key(android.view.KeyEvent.KEYCODE_DPAD_CENTER); state("center2")
        host.playerView.findSubtitleButton().performClick(); runFor(50); state("subdialog")
        key(android.view.KeyEvent.KEYCODE_DPAD_DOWN); state("down")
        key(android.view.KeyEvent.KEYCODE_BACK); runFor(50); state("back1")
        key(android.view.KeyEvent.KEYCODE_BACK); runFor(50); state("back2")
        println("TV nextUp=${host.playerView.findTimeBar().nextFocusUpId} sub=${host.playerView.findSubtitleButton().id} subVis=${host.playerView.findSubtitleButton().visibility} audio=${host.playerView.findAudioTrackButton().id} audioVis=${host.playerView.findAudioTrackButton().visibility} pip=${host.playerView.findPipButton().visibility}")
    }

    private fun PlayerHost.runFor2() = runFor(50)
}
