/*
 * Robolectric tests on SDK 35 check how MainApplication and MainActivity are wired together. They
 * check the single React host with its view manager, native module and current activity, and the
 * billing listener's activity. They check that key-up events reach JavaScript as onKeyUp emits
 * only once a JS instance is set. They also check that a configuration change is broadcast and
 * passed to Expo's lifecycle listeners. Each test instance builds and resumes its own MainActivity
 * before any assertion runs.
 */
package events.onair

import android.content.res.Configuration
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.dooboolab.rniap.RNIapActivityListener
import com.facebook.react.bridge.JSInstance
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.core.interfaces.ApplicationLifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainApplicationTest {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    /**
     * setup() runs create, start and resume, so the host and the billing listener already know
     * this activity when the tests read them.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @Test
    fun startsWithOneHostHoldingThePackagesAndTheActivity() {
        val host = app.reactHost
        // A second read must return the same host, so it is created once and then kept.
        assertSame(host, app.reactHost)
        assertEquals(setOf("DraraRaView"), host.viewManagers.keys)
        assertSame(PhysicalKeyboardModule.getInstance(), host.nativeModules["PhysicalKeyboardModule"])
        assertSame(activity, host.currentReactContext!!.currentActivity)
        assertEquals("main", activity.reactActivityDelegate.mainComponentName)
        assertSame(activity, RNIapActivityListener.activity)
    }

    @Test
    fun keyUpsReachJsOnlyWhileAJsInstanceIsActive() {
        val received = mutableListOf<Any?>()
        fun keyUp(code: Int) = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        // This key-up happens before any JS instance exists, so it must not show up; four emits
        // are expected, not five.
        keyUp(KeyEvent.KEYCODE_A)
        // The recorder keeps the module, method and first two arguments of every call made into
        // JS.
        app.reactHost.currentReactContext!!.jsInstance = JSInstance { module, method, args ->
            received += "$module.$method ${args[0]} ${args[1]}"
        }
        listOf(KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_A).forEach { keyUp(it) }
        assertEquals(
            listOf(" ", "backspace", "d", "a").map { "RCTDeviceEventEmitter.emit onKeyUp {key=$it}" },
            received
        )
    }

    @Test
    fun configurationChangeIsBroadcastAndHandedToExpo() {
        val heard = mutableListOf<Configuration>()
        val listener = object : ApplicationLifecycleListener {
            override fun onConfigurationChanged(newConfig: Configuration) { heard += newConfig }
        }
        // The listener is removed after the change, so the shared dispatcher list holds it only
        // during this test.
        ApplicationLifecycleDispatcher.listeners += listener
        val rotated = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        controller.configurationChange(rotated)
        app.onConfigurationChanged(rotated)
        ApplicationLifecycleDispatcher.listeners -= listener

        // single() fails if the broadcast was sent zero times or more than once.
        val broadcast = shadowOf(app).broadcastIntents.single { it.action == "onConfigurationChanged" }
        @Suppress("DEPRECATION")
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, (broadcast.getParcelableExtra<Configuration>("newConfig"))!!.orientation)
        // Both the activity and the application are told of the change, yet Expo must hear it
        // exactly once.
        assertEquals(listOf(Configuration.ORIENTATION_LANDSCAPE), heard.map { it.orientation })
    }
}
