/*
 * Exercises the m scheduler with three events registered out of start order and a callback that
 * collects payloads. b(position) fires events starting after the previous position and at or
 * before the new one, while a(position) is a jump that fires the not-yet-fired events covering the
 * target.
 */
package com.bitmovin.player.core.x1

import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduledEventsTest {
    private val fired = mutableListOf<Any?>()
    private val events = m().apply {
        a { payload: Any?, _: Any? -> fired += payload }
        a("late", 50L, 60L)
        a("early", 10L, 20L)
        a("point", 30L, 30L)
    }

    private fun firedBy(step: () -> Unit): List<Any?> {
        fired.clear()
        step()
        return fired.toList()
    }

    @Test
    fun firesEventsPassedBetweenTwoPositionsOnce() {
        assertEquals(emptyList<Any?>(), firedBy { events.b(0L) })
        assertEquals(listOf("early"), firedBy { events.b(15L) })
        assertEquals(emptyList<Any?>(), firedBy { events.b(15L) })
        assertEquals(listOf("point", "late"), firedBy { events.b(55L) })
        assertEquals(emptyList<Any?>(), firedBy { events.b(58L) })
    }

    @Test
    fun jumpFiresOnlyNewlyCoveredEvents() {
        events.b(15L)
        assertEquals(listOf("late"), firedBy { events.a(55L) })
        assertEquals(emptyList<Any?>(), firedBy { events.a(58L) })
        assertEquals(listOf("point"), firedBy { events.a(30L) })
    }

    @Test
    fun firesNothingWhileDisabledAfterResetOrClear() {
        events.b(0L)
        events.disable()
        assertEquals(emptyList<Any?>(), firedBy { events.b(15L); events.a(30L) })
        events.enable()
        // After a() forgets the last position, the next b only sets a starting point and fires
        // nothing.
        events.a()
        assertEquals(emptyList<Any?>(), firedBy { events.b(55L) })
        assertEquals(listOf("early"), firedBy { events.a(12L) })
        events.clear()
        // After clear, no scheduled event remains to fire on either a move or a jump.
        assertEquals(emptyList<Any?>(), firedBy { events.b(100L); events.a(55L) })
    }
}
