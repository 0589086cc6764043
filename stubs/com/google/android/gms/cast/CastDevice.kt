// Stand-in for the Cast SDK's CastDevice, the receiver: its name and the text track languages it
// finds in the streams it loads. A run or a test makes one, as the device would be at hand.
package com.google.android.gms.cast

class CastDevice(val friendlyName: String, val textTrackLanguages: List<String> = emptyList())
