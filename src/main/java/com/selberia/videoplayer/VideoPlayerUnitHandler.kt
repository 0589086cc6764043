/*
 * Suspending handler that accepts Unit and does nothing.
 */
package com.selberia.videoplayer

internal val handleUnit: suspend (Unit) -> Unit = {
}
