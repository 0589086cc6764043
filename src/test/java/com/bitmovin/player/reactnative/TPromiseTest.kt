/*
 * Checks TPromise over a fake Promise that records each value or error it is settled with. Unit is
 * resolved as null, other values pass through unchanged, and a rejection also logs one error entry
 * that carries the throwable.
 */
package com.bitmovin.player.reactnative

import android.app.Application
import android.util.Log
import com.facebook.react.bridge.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// The SDK pieces run without the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TPromiseTest {
    private val settled = mutableListOf<Any?>()
    private val promise = object : Promise {
        override fun resolve(value: Any?) {
            settled += value
        }

        override fun reject(throwable: Throwable) {
            settled += throwable
        }
    }

    @Test
    fun resolvesUnitAsNullAndValuesAsThemselves() {
        TPromise<Unit>(promise).resolve(Unit)
        TPromise<String>(promise).resolve("done")
        assertEquals(listOf(null, "done"), settled)
    }

    @Test
    fun rejectLogsAndRejects() {
        val error = IllegalStateException("failed")
        TPromise<String>(promise).reject(error)
        assertEquals(listOf<Any?>(error), settled)
        // single() fails the test unless the reject logged exactly one entry under this tag.
        val log = ShadowLog.getLogsForTag("BitmovinBaseModule").single()
        assertEquals(Log.ERROR, log.type)
        assertSame(error, log.throwable)
    }
}
