// Stand-in for React Native's OpenSourceMergedSoMapping, the SoLoader mapping of React Native's
// merged native libraries. No React Native native library exists here, so names map to themselves
// and there is no JNI_OnLoad to call.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping {
  override fun mapLibName(input: String): String = input

  override fun invokeJniOnload(libraryName: String) {}
}
