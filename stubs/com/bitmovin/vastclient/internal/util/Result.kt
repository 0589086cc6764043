// Stand-in for the VAST client's result type: a value (Ok) or an error (Err).
package com.bitmovin.vastclient.internal.util

sealed class Result<out V, out E>

class Ok<out V>(val value: V) : Result<V, Nothing>()

class Err<out E>(val error: E) : Result<Nothing, E>()
