// Stand-in for the analytics SDK's CustomData: free-form values sent along with each sample.
package com.bitmovin.analytics.api

data class CustomData(val customData1: String? = null)
