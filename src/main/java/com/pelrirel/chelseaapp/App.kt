/*
 * Application object that sets up Firebase analytics, remote config and ads on creation. It holds
 * state that activities and fragments share: location, advert, news and cached settings. Sources
 * and regexes come from JSON that SettingsManager stores. That JSON is parsed into maps when they
 * are first read, and the maps are looked up by source key. updateTopics brings the stored source
 * list in line with the known sources.
 */
package com.pelrirel.chelseaapp

import android.location.Location
import android.os.Bundle
import android.util.Log

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrirel.chelseaapp.helpers.SettingsManager
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.models.pojo.Advert
import com.pelrirel.chelseaapp.models.pojo.Regex
import com.pelrirel.chelseaapp.models.pojo.Source

class App : MultiDexApplication() {

    lateinit var analytics: FirebaseAnalytics
    lateinit var remoteConfig: FirebaseRemoteConfig

    private var loadComments: Boolean? = null

    var location: Location? = null

    var advert: Advert? = null

    /**
     * A negative value means the setting has not been read yet. The getter fills it from settings
     * on first access and then reuses it while it is non-negative.
     */
    var adsLevel: Long = -1
        get() {
            if (field < 0) {
                field = SettingsManager.getAdsLevel(this)
            }
            return field
        }

    val sources: Map<String, Source>
        get() {
            // An empty map triggers a parse, so if the stored JSON is empty or invalid, the parse
            // runs again on every access.
            if (sourceMap.isEmpty()) {
                parseSources(SettingsManager.getSourcesJson(this))
            }
            return sourceMap
        }

    val regexes: Map<String, String>
        get() {
            if (regexMap.isEmpty()) {
                parseRegexes(SettingsManager.getRegexesJson(this))
            }
            return regexMap
        }

    val news: MutableSet<News> = HashSet()

    var videoCount: Int = 0

    private val sourceMap: MutableMap<String, Source> = HashMap()
    private val regexMap: MutableMap<String, String> = HashMap()

    var ratePromptEnabled = true

    val shouldLoadComments: Boolean
        get() {
            // Null means the setting has not been read yet. Once a value is stored, it is reused
            // for the rest of the process.
            if (loadComments == null) {
                loadComments = SettingsManager.shouldLoadComments(this)
            }
            return if (loadComments == null) false else loadComments!!

        }

    /**
     * True while the rating prompt is enabled and a rating is due: NewsFragment then shows it.
     */
    val shouldShowRatePrompt: Boolean
        get() = ratePromptEnabled && SettingsManager.isRatingDue(this)

    fun initFirebase() {
        analytics = FirebaseAnalytics.getInstance(this)
        // Sessions shorter than 5000 ms are not counted.
        analytics.setMinimumSessionDuration(5000)

        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build()
        remoteConfig.setConfigSettings(configSettings)
        remoteConfig.setDefaults(R.xml.config_params)
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        initFirebase()
        MobileAds.initialize(this, resources.getString(R.string.ad_mob_id))
        SettingsManager.startBackgroundTask(this)
    }

    fun getSourceIcon(source: String): String {
        val src = sources[source]
        // Unknown source keys fall back to the app title string.
        return src?.icon ?: getString(R.string.app_title)
    }

    fun getSourceDisplay(source: String): String {
        val src = sources[source]
        return src?.display ?: getString(R.string.app_title)
    }

    fun parseAdvert(json: String) {
        if (resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, json)
        }
        if (json.isEmpty()) return
        try {
            // If parsing fails, advert keeps its previous value.
            advert = Gson().fromJson(json, Advert::class.java)
        } catch (e: Exception) {
            Crashlytics.logException(e)
            e.printStackTrace()
        }

    }

    fun parseRegexes(json: String) {
        if (resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, json)
        }
        if (json.isEmpty()) return
        try {
            val regexes = Gson().fromJson<ArrayList<Regex>>(json, object : TypeToken<List<Regex>>() {

            }.type)
            // Entries are merged into the existing map. A later entry with the same source key
            // overwrites an earlier one.
            if (regexes != null && regexes.size > 0) {
                for (reg in regexes) {
                    regexMap[reg.source] = reg.regex
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            e.printStackTrace()
        }

    }

    fun parseSources(json: String) {
        if (resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, json)
        }
        if (json.isEmpty()) return
        try {
            val sources = Gson().fromJson<ArrayList<Source>>(json, object : TypeToken<List<Source>>() {

            }.type)
            if (sources != null && sources.size > 0) {
                for (source in sources) {
                    sourceMap[source.source] = source
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            e.printStackTrace()
        }

    }

    fun updateTopics() {
        // Reading sources here runs the lazy parse if the map is still empty.
        val knownSources = ArrayList(sources.keys)
        val storedSources = HashSet(SettingsManager.getSources(this))
        // With nothing stored, every known source is added. Otherwise, stored sources that are no
        // longer known are removed, but only when the known list is non-empty. An empty or failed
        // source parse therefore leaves the stored sources as they are.
        if (storedSources.isEmpty()) {
            for (src in knownSources) {
                SettingsManager.addSource(this, src)
            }
        } else if (knownSources.isNotEmpty()) {
            for (src in storedSources) {
                if (!knownSources.contains(src)) {
                    SettingsManager.removeSource(this, src)
                }
            }
        }
    }

    fun getSourceForLink(link: String): String {
        // Returns the first key found inside the link. Key order is the HashMap's, so when several
        // keys match, which one wins is not fixed. Returns an empty string when none match.
        for (source in regexes.keys) {
            if (link.contains(source)) {
                return source
            }
        }
        return ""
    }

    fun logAction(vararg actions: String) {
        try {
            val buf = StringBuilder()
            buf.append("action_")
            for (s in actions) {
                // Each part gets a trailing underscore. Whitespace then becomes "_" and the text
                // is lowercased, so ("Open News", "x") yields "action_open_news_x_".
                buf.append(String.format("%s_", s))
            }
            val event = buf.toString().replace("\\s".toRegex(), "_").toLowerCase()
            // Any Exception thrown here, including reading analytics before initFirebase has run,
            // is logged rather than passed up.
            analytics.logEvent(event, Bundle())
        } catch (e: Exception) {
            Crashlytics.logException(e)
            e.printStackTrace()
        }

    }

    companion object {

        private val TAG = App::class.java.simpleName
    }
}
