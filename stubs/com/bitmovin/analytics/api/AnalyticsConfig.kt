// Stand-in for the analytics SDK's AnalyticsConfig: the licence key a collector is made with.
package com.bitmovin.analytics.api

data class AnalyticsConfig(val licenseKey: String)
