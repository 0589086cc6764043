/*
 * Runs the DraraRaView view manager inside the real MainApplication and MainActivity, with the
 * React context's JS instance replaced by a recorder that stores each call as "name payload
 * viewTag". mount creates a view through the registered manager, adds it under the activity's
 * content root, sets videoProps with the videoUrl missing.mp4, and lets 100 ms of looper time
 * pass. The tests check that each view tag gets one VideoPlayerFragment, that the
 * inline-presentation and back events reach JS, that dropping a view removes its fragment, and
 * that the view is laid out where its parent places it.
 */
package com.drarara

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
    /**
     * The activity is built before this runs, so events raised during the activity's setup are not
     * recorded.
     */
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

    /**
     * Moves the main looper 100 ms ahead, running the posted work and the frames due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Only VideoPlayerFragment instances count; the activity's other fragments are ignored.
     */
    private val fragments get() = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>()

    @Test
    fun propsAttachOneFragmentAndBackGoesToJs() {
        val view = mount(1)
        // Setting the same props a second time must not attach a second fragment.
        manager.updateProperties(view, props)
        idle()
        assertEquals(listOf("1"), fragments.map { it.tag })
        // Repeats of the same event are collapsed, so only which events were sent is checked.
        assertEquals(listOf("onPresentationChange {presentationMode=inline} 1"), events.distinct())

        manager.receiveCommand(view, "onBack", null)
        idle()
        // onBack reaches JS as onGoBackToPreviousScreen with no payload and also removes the
        // view's fragment.
        assertEquals("onGoBackToPreviousScreen null 1", events.last())
        assertEquals(emptyList<VideoPlayerFragment>(), fragments)
    }

    @Test
    fun droppingTheViewRemovesItsFragmentAndANewViewGetsItsOwn() {
        val first = mount(1)
        val second = mount(3)
        // Each fragment's tag is its view's tag.
        assertEquals(listOf("1", "3"), fragments.map { it.tag })
        val secondFragment = fragments.last()

        manager.onDropViewInstance(first)
        (first.parent as ViewGroup).removeView(first)
        idle()
        // Only the dropped view's fragment is removed.
        assertEquals(listOf(secondFragment), fragments)
        // The other view keeps its player when its props come again, and the dropped view is laid out no more.
        manager.updateProperties(second, props)
        first.layout(0, 0, 1, 1)
        idle()
        assertEquals(listOf(secondFragment), fragments)
        // A width of 1 shows that the manual layout(0, 0, 1, 1) was not overwritten during the
        // idle.
        assertEquals(1, first.width)
        mount(5)
        // The new tag gets a fresh fragment, and tag 1's fragment stays gone.
        assertEquals(listOf("3", "5"), fragments.map { it.tag })
    }

    @Test
    fun theViewIsLaidOutWhereItsParentPlacesIt() {
        val view = mount(1)
        // A 300×200 box with margins of 10 and 20 should land at left 10, top 20, right 310 and
        // bottom 220.
        view.layoutParams = FrameLayout.LayoutParams(300, 200).apply { leftMargin = 10; topMargin = 20 }
        idle()
        // Each frame's layout announces itself, the manager's own as well as the parent's.
        val bounds = mutableSetOf<List<Int>>()
        view.viewTreeObserver.addOnGlobalLayoutListener { bounds += listOf(view.left, view.top, view.right, view.bottom) }
        idle()
        // A set with a single entry means every layout pass during the idle produced the same
        // bounds.
        assertEquals(setOf(listOf(10, 20, 310, 220)), bounds)
    }
}
