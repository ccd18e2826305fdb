// Stand-in for Firebase Analytics (not served here): it records the logged events and logs them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    val events = ArrayList<String>()
    var minimumSessionDuration = 0L
        private set

    fun setMinimumSessionDuration(millis: Long) {
        minimumSessionDuration = millis
    }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name) }
        Log.i("FirebaseAnalytics", name)
    }

    companion object {
        private var instance = FirebaseAnalytics()
        private var owner: Context? = null

        /** One instance per application: a new application gets a new instance. */
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics {
            if (owner !== context.applicationContext) {
                owner = context.applicationContext
                instance = FirebaseAnalytics()
            }
            return instance
        }
    }
}
