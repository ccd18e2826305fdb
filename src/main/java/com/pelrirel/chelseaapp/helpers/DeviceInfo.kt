/*
 * Reads screen and network state from Android system services. It converts the display width from
 * pixels to dp, and checks whether an active network is connected.
 */
package com.pelrirel.chelseaapp.helpers

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics

import com.crashlytics.android.Crashlytics

object DeviceInfo {

    fun getScreenWidthDp(activity: Activity): Int {
        val scaleFactor = activity.resources.displayMetrics.density.toDouble()
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // The width is pixels divided by density, truncated. For example, 1080 px at density 3.0
        // gives 360 dp.
        return (metrics.widthPixels / scaleFactor).toInt()

    }

    fun isNetworkAvailable(context: Context): Boolean {
        try {
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // With no active network the info is null, so the result is false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        } catch (e: Exception) {
            // Any failure while looking up the connectivity service is logged and reported as no
            // network.
            Crashlytics.logException(e)
            e.printStackTrace()
            return false
        }

    }

}
