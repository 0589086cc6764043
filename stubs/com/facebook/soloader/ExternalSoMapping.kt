// Stand-in for SoLoader's ExternalSoMapping: maps a library name to the merged library holding it
// and runs that library's JNI_OnLoad.
package com.facebook.soloader

interface ExternalSoMapping {
  fun mapLibName(input: String): String

  fun invokeJniOnload(libraryName: String)
}
