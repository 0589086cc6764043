package com.selberia.videoplayer

import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.selberia.videoplayer.models.VideoInfo
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.net.InetSocketAddress
import java.time.Duration

/** Test media (src/test/resources/media) served over HTTP from 127.0.0.1 on a free port. */
object TestMedia {
    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val bytes = TestMedia::class.java.getResourceAsStream("/media" + exchange.requestURI.path)?.readBytes()
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                bytes?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}/$path"
}

/** The device's decoders: H.264 passed through, AAC decoded to 1024 stereo 16-bit frames per input. */
fun registerDecoders() {
    fun add(format: MediaFormat, vararg profiles: Int, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
            .setProfileLevels(profiles.map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel52 } }.toTypedArray())
            .apply { if (mime.startsWith("video")) setColorFormats(intArrayOf(COLOR_FormatYUV420Flexible)) }.build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.$mime").setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder("test.$mime", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, codec))
    }
    add(MediaFormat.createVideoFormat("video/avc", 1920, 1080), CodecProfileLevel.AVCProfileBaseline,
        CodecProfileLevel.AVCProfileConstrainedBaseline) { input, output -> output.put(input) }
    add(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), CodecProfileLevel.AACObjectLC) { input, output ->
        input.position(input.limit())
        output.put(ByteArray(4096))
    }
}

/**
 * Lets the main looper and the player's threads run for [steps] x 10 ms, or until [done]. Each step
 * lays out the open hosts' Compose views, as a device's frame would; Robolectric draws no frames.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun runFor(steps: Int = 3000, done: () -> Boolean = { false }): Boolean {
    repeat(steps) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        PlayerHost.open.forEach { host -> host.composeRoots().forEach { it.measureAndLayoutForTest() } }
        Thread.sleep(1)
    }
    return done()
}

/** Waits up to 90 s of real time, as loading over HTTP takes real time however busy the machine is. */
fun waitFor(what: String, done: () -> Boolean) {
    val deadline = System.nanoTime() + 90_000_000_000
    while (!runFor(100, done)) if (System.nanoTime() > deadline) fail("Timed out waiting for $what")
}

/**
 * Destroys the test's hosts and lets the main looper run dry, so that Compose's UI dispatcher, which
 * all tests share, has nothing pending when Robolectric clears the looper for the next test.
 */
class ClosePlayerHosts : TestWatcher() {
    override fun finished(description: Description) {
        PlayerHost.open.forEach { it.destroy() }
        PlayerHost.open.clear()
        runFor(100)
    }
}

/** An activity showing VideoPlayer(videoInfo) the way the fragment does, recording its callbacks. */
class PlayerHost(videoInfo: VideoInfo, activityClass: Class<out ComponentActivity> = ComponentActivity::class.java) {
    val presentations = mutableListOf<String>()
    var goBackCount = 0
    private val controller = Robolectric.buildActivity(activityClass)
    val activity: ComponentActivity

    init {
        registerDecoders()
        activity = controller.setup().get()
        open += this
        activity.setTheme(R.style.Theme_VideoPlayer)
        activity.setContent {
            VideoPlayer(
                activity,
                videoInfo,
                onPresentationChanged = { presentations += it },
                onGotoBackScreen = { goBackCount++ }
            )
        }
        runFor(10)
    }

    fun destroy() {
        controller.pause().stop().destroy()
    }

    /** The Compose views on screen: the activity's content and any it holds, such as the feedback view. */
    fun composeRoots(view: View = activity.window.decorView): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } } ?: emptyList())

    val playerView: PlayerView get() = find(activity.window.decorView)!!
    val player: ExoPlayer get() = playerView.player as ExoPlayer

    private fun find(view: View): PlayerView? = view as? PlayerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    companion object {
        val open = mutableListOf<PlayerHost>()
    }
}
