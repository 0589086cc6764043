// Stand-in for the player SDK's configuration: only the tweaks the track selector reads.
package com.bitmovin.player.api

class PlayerConfig(val tweaksConfig: TweaksConfig = TweaksConfig())

class TweaksConfig(val enableMainContentDecodingDuringAds: Boolean = false)
