// Stand-in for the VAST client's ad model: an ad is an inline or a wrapper, with its sequence.
package com.bitmovin.vastclient.internal.model

sealed class Ad {
    abstract val sequence: Int?
}

class InLine(override val sequence: Int? = null) : Ad()

class Wrapper(override val sequence: Int? = null) : Ad()
