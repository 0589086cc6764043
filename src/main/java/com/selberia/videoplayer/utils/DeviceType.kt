package com.selberia.videoplayer.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

object DeviceType {
    enum class Device {
        Phone,
        Tablet,
        Tv
    }

    // Function to check if the device is a TV (Leanback feature)
    fun isTv(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    // Function to check if the device is a Tablet
    fun isTablet(context: Context): Boolean {
        // Size buckets are ordered integers, so LARGE and XLARGE both count as tablet.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    // Function to check if the device is a Phone (not TV or Tablet)
    fun isPhone(context: Context): Boolean {
        // A large-screen TV is never a phone, even though only one check is needed to exclude it.
        return !isTv(context) && !isTablet(context)
    }

    // Function to get the device type (TV, Tablet, or Phone)
    fun getDeviceType(context: Context): Device {
        // TV is tested first because a TV can also report a large screen layout and would
        // otherwise be classed as Tablet.
        return when {
            isTv(context) -> Device.Tv
            isTablet(context) -> Device.Tablet
            else -> Device.Phone
        }
    }
}
