// Stand-in for SoLoader (com.facebook.soloader), which finds and loads an app's native libraries.
// The served library (0.12.1) cannot start under Robolectric: its init reads the application's
// nativeLibraryDir, which Robolectric leaves unset, and throws. There are no native libraries on
// this host, so init only keeps the library-name mapping.
package com.facebook.soloader

import android.content.Context

object SoLoader {
  var externalSoMapping: ExternalSoMapping? = null
    private set

  @JvmStatic
  fun init(context: Context, externalSoMapping: ExternalSoMapping) {
    this.externalSoMapping = externalSoMapping
  }
}
