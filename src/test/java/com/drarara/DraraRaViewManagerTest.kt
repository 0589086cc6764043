package com.drarara

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.JSInstance
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import events.onair.MainActivity
import events.onair.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DraraRaViewManagerTest {
    // Frames come at the frame interval as the clock advances, as on a device; unpaused, Robolectric
    // runs the manager's per-frame layout callback without end.
    init { ShadowChoreographer.setPaused(true) }

    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val reactContext = app.reactHost.currentReactContext!!.apply {
        jsInstance = JSInstance { _, _, args -> events += "${args[1]} ${args[2]} ${args[0]}" }
    }
    @Suppress("UNCHECKED_CAST")
    private val manager = app.reactHost.viewManagers["DraraRaView"] as ViewManager<View, *>
    private val props = mapOf("videoProps" to """{"videoUrl": "missing.mp4"}""")

    private fun mount(tag: Int) = manager.createView(tag, ThemedReactContext(reactContext, activity)).also {
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(it)
        manager.updateProperties(it, props)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private val fragments get() = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>()

    @Test
    fun propsAttachOneFragmentAndBackGoesToJs() {
        val view = mount(1)
        manager.updateProperties(view, props)
        idle()
        assertEquals(listOf("1"), fragments.map { it.tag })
        assertEquals(listOf("onPresentationChange {presentationMode=inline} 1"), events.distinct())

        manager.receiveCommand(view, "onBack", null)
        idle()
        assertEquals("onGoBackToPreviousScreen null 1", events.last())
        assertEquals(emptyList<VideoPlayerFragment>(), fragments)
    }

    @Test
    fun droppingTheViewRemovesItsFragmentAndANewViewGetsItsOwn() {
        manager.onDropViewInstance(mount(1))
        idle()
        assertEquals(emptyList<VideoPlayerFragment>(), fragments)
        mount(3)
        assertEquals(listOf("3"), fragments.map { it.tag })
    }
}
