/*
 * Checks s maps codes 1–3 to GET, POST and HEAD and back, with GET and code 1 for anything
 * unknown.
 */
package com.bitmovin.player.core.v0

import org.junit.Assert.assertEquals
import org.junit.Test

class MethodCodesTest {
    @Test
    fun mapsBothWaysWithGetAsFallback() {
        for ((code, method) in listOf(1 to "GET", 2 to "POST", 3 to "HEAD")) {
            assertEquals(method, s.a(code))
            assertEquals(code, s.a(method))
        }
        assertEquals("GET", s.a(7))
        assertEquals(1, s.a("PUT"))
    }
}
