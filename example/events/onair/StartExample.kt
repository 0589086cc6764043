/*
 * Runs the app's start under Robolectric and stands in for JS around one DraraRaView, printing
 * what happens instead of asserting. start() sets the device kind and registers decoders before
 * MainActivity is built, so the activity and its player see them from the start. It then routes
 * every native-to-JS call into println, mounts the view through the registered manager, feeds it
 * videoProps, and samples the player every 500 ms before sending onBack and dropping the view. The
 * run helper advances the paused main looper, and each step that needs the UI or player to
 * progress goes through it.
 */
package events.onair

import android.content.pm.PackageManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.JSInstance
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.time.Duration

/**
 * The README's start: Android starts the app (MainApplication from the manifest, then MainActivity),
 * then this plays JS's part for one DraraRaView: mounts it through the registered view manager, sets
 * videoProps from the file named by -Dvideo, prints what JS receives and the player's state, and
 * sends "onBack". -Ddevice=phone|tv sets the device kind; the device's decoders are added here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartExample {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        // Any -Ddevice value other than tv, including none, counts as a phone.
        val tv = System.getProperty("device", "phone") == "tv"
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, tv)
        if (tv) RuntimeEnvironment.setQualifiers("+television") // a TV's UI mode as well as its feature
        addDecoders()
        ShadowChoreographer.setPaused(true) // frames at the frame interval as the clock advances
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started ${app.javaClass.simpleName} and ${activity.javaClass.simpleName} (${if (tv) "tv" else "phone"})")

        val reactContext = app.reactHost.currentReactContext!!
        // For receiveEvent the arguments are read as view tag, event name and payload, and a null
        // payload is printed as {}.
        reactContext.jsInstance = JSInstance { module, method, args ->
            if (method == "receiveEvent") println("JS event ${args[1]} ${args[2] ?: "{}"} (view ${args[0]})")
            else println("JS call $module.$method $args")
        }
        @Suppress("UNCHECKED_CAST")
        val manager = app.reactHost.viewManagers["DraraRaView"] as ViewManager<View, *>
        // View tag 1 is also the fragment tag looked up after onBack below.
        val view = manager.createView(1, ThemedReactContext(reactContext, activity))
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(view)
        // videoProps receives the file's raw JSON text, and the default path is resolved against
        // the directory the test runs in.
        manager.updateProperties(view, mapOf("videoProps" to File(System.getProperty("video", "example/video.json")).readText()))

        // Eight rounds of 500 ms cover four seconds of simulated playback, with one line of player
        // state after each round.
        repeat(8) {
            run(500)
            // The PlayerView is found by walking the whole window from the decor view, so its
            // place in the hierarchy does not matter.
            val player = findPlayerView(activity.window.decorView)?.player
            println(player?.let { "player state=${stateName(it.playbackState)} position=${it.currentPosition} ms tracks=${it.currentTracks.groups.size}" } ?: "no player")
        }
        println("sending onBack")
        manager.receiveCommand(view, "onBack", null)
        run(200)
        println("fragment left: ${activity.supportFragmentManager.findFragmentByTag("1")}")
        manager.onDropViewInstance(view)
        run(100)
        println("fragments after drop: ${activity.supportFragmentManager.fragments.size}")
    }

    private fun run(ms: Long) {
        // Advances in 10 ms steps, so run(500) makes 50 steps and anything under 10 ms makes none;
        // the 1 ms sleep gives other threads real time between the simulated steps.
        repeat((ms / 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
    }

    /**
     * Depth-first search that returns the first PlayerView it finds, or null if there is none.
     */
    private fun findPlayerView(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPlayerView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The index is the player's state constant, 1 for IDLE through 4 for ENDED; 0 has no state,
     * and anything above 4 throws.
     */
    private fun stateName(state: Int) = listOf("?", "IDLE", "BUFFERING", "READY", "ENDED")[state]

    /** An H.264 decoder that passes frames through and an AAC decoder giving 1024 stereo 16-bit PCM frames per input. */
    private fun addDecoders() {
        // High profile at level 4.2 with a 1920x1080 format is advertised, so a 1080p H.264 stream
        // is treated as decodable.
        val avc = CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel42 }
        addDecoder("video.avc", capabilities(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080), avc)
            .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))) { input, output -> output.put(input) }
        val aac = CodecProfileLevel().apply { profile = CodecProfileLevel.AACObjectLC }
        // The input is marked consumed by moving its position to its limit; the output is 4096
        // zero bytes, which is 1024 frames × 2 channels × 2 bytes.
        addDecoder("audio.aac", capabilities(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2), aac)) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(1024 * 2 * 2))
        }
    }

    private fun capabilities(format: MediaFormat, profileLevel: CodecProfileLevel) =
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setProfileLevels(arrayOf(profileLevel))

    /**
     * The decoder is registered in the codec list, where it can be found by name and capabilities,
     * and as a shadow decoder with 512 KiB input and output buffers that runs the given codec.
     */
    private fun addDecoder(name: String, capabilities: MediaCodecInfoBuilder.CodecCapabilitiesBuilder, codec: ShadowMediaCodec.CodecConfig.Codec) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024, codec))
    }
}
