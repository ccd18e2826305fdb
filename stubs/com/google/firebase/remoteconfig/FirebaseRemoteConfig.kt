// Stand-in for Firebase Remote Config (not served here). Defaults come from the XML resource given
// to setDefaults (<entry><key/><value/></entry> items); fetch reads a JSON object of values from
// the URL in the system property remote.config.url, and activateFetched makes them current.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.xmlpull.v1.XmlPullParser
import java.net.URL

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    @Volatile private var fetched: Map<String, String>? = null
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    /**
     * Settings are only stored in this stub, so developer mode changes nothing about fetching,
     * unlike Firebase, where it lifts fetch throttling.
     */
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    fun setDefaults(resourceId: Int) {
        val context = currentApplication()
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text
                    "value" -> if (key != null) defaults[key] = parser.text
                }
            }
        }
    }

    /**
     * Fetches anew on every call in this stub, unlike Firebase, whose fetch by default serves
     * cached values for twelve hours.
     */
    fun fetch(): Task<Void> {
        val task = Task<Void>()
        Thread {
            try {
                val json = URL(System.getProperty("remote.config.url", "https://firebaseremoteconfig.example/config")).readText()
                fetched = Gson().fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
                task.complete(null)
            } catch (e: Exception) {
                task.complete(e)
            }
        }.start()
        return task
    }

    fun activateFetched(): Boolean {
        val values = fetched ?: return false
        active.putAll(values)
        fetched = null
        return true
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    /**
     * Only "true", in any letter case, counts here, whereas Firebase also reads values such as "1"
     * and "yes" as true.
     */
    fun getBoolean(key: String): Boolean = getString(key).equals("true", ignoreCase = true)

    companion object {
        private var instance = FirebaseRemoteConfig()
        private var owner: Context? = null

        private fun currentApplication() =
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

        /** One instance per application process: a new application gets a new instance. */
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = currentApplication()
            if (owner !== app) {
                owner = app
                instance = FirebaseRemoteConfig()
            }
            return instance
        }
    }
}

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {
    class Builder {
        private var developerMode = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerMode = enabled
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(developerMode)
    }
}
