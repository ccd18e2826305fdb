// Stand-in for Crashlytics (not served here): reported exceptions go to the log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    fun logException(throwable: Throwable?) {
        Log.e("Crashlytics", "logException", throwable)
    }
}
