/*
 * Keeps app settings in one private SharedPreferences file: ads level, comment loading, rating
 * state, stored JSON strings for sources and regexes, and a set of chosen sources. Every accessor
 * opens that same file by name, so a value written by one method is what the matching getter
 * reads. Writes go through apply, so they are committed asynchronously. addSource and removeSource
 * both read a copy of the source set, edit it, and write it back under the same key.
 */
package com.pelrirel.chelseaapp.helpers

import android.content.Context

import app.location.LocationLoader

import com.pelrirel.chelseaapp.App

object SettingsManager {
    val tag: String = SettingsManager::class.java.simpleName

    /**
     * These two keys are not private, so code outside this object can refer to them.
     */
    val ADS_LEVEL = "ads_level"
    val COMMENTS = "load_comments"
    private val SHARED_PREFERENCES_NAME = "com.pelrirel.chelseaapp"
    private val MY_SOURCES = "my_sources"
    private val APP_RATED = "app_rated"
    private val REGEXES_JSON = "regexes_json"
    private val SOURCES_JSON = "sources_json"

    fun setAdsLevel(context: Context, level: Long) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(ADS_LEVEL, level)
                .apply()
    }

    fun startBackgroundTask(app: App){
        // Each call starts a new plain thread. Nothing here keeps a handle to it or prevents a
        // second thread from being started.
        Thread(LocationLoader(app)).start()
    }

    fun getSources(context: Context): HashSet<String> {
        // A copy: the set held by SharedPreferences must not be edited in place.
        return HashSet(context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(MY_SOURCES, HashSet<String>()))
    }

    fun getSourcesJson(context: Context): String {
        // Returns the default given here until setSourcesJson has stored a value.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(SOURCES_JSON, "")
    }

    fun setSourcesJson(context: Context, json: String) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(SOURCES_JSON, json).apply()
    }

    fun getRegexesJson(context: Context): String {
        // Returns the default given here until setRegexesJson has stored a value.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(REGEXES_JSON, "")
    }

    fun setRegexesJson(context: Context, json: String) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(REGEXES_JSON, json).apply()
    }

    fun setLoadComments(context: Context, loadComments: Boolean) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(COMMENTS, loadComments).apply()
    }

    fun setAppRated(context: Context) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(APP_RATED, true).apply()
    }

    fun isRatingDue(context: Context): Boolean {
        val prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // True only when the counter exceeds 10 and the app is not rated yet; both keys default so
        // a fresh install yields false.
        return prefs.getInt("app_on_counter", 0) > 10 && !prefs.getBoolean(APP_RATED, false)
    }

    /**
     * Reads the same counter that isRatingDue checks. Nothing in this object increments it.
     */
    fun getLaunchCount(context: Context): Int {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("app_on_counter", 0)
    }

    fun shouldLoadComments(context: Context): Boolean {
        // Comment loading stays off until setLoadComments stores true.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(COMMENTS, false)
    }

    fun getAdsLevel(context: Context): Long {
        // Returns 0 until setAdsLevel has stored a level.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(ADS_LEVEL, 0)
    }

    fun removeSource(context: Context, source: String) {
        val prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // getSources hands back a copy, so this removal doesn't change the stored set until it is
        // put back below.
        val sources = getSources(context)
        // Removing a source that is not present leaves the set unchanged, and the same contents
        // are written back.
        sources.remove(source)
        // The key is removed first, then the edited copy is put.
        prefs.edit().remove(MY_SOURCES).apply()
        prefs.edit().putStringSet(MY_SOURCES, sources).apply()
    }

    /**
     * Appends a comma after every source, including the last. Sources a and b give "a,b," in
     * HashSet order, not insertion order.
     */
    fun joinSources(context: Context): String {
        val sources = getSources(context)
        val builder = StringBuilder()
        for (source in sources) {
            builder.append(source).append(",")
        }
        return builder.toString()
    }

    fun addSource(context: Context, source: String) {
        val prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val sources = getSources(context)
        // Adding a source that is already present doesn't change the set, but the set is still
        // rewritten.
        sources.add(source)
        // Uses the same remove-then-put sequence as removeSource, as two separate apply calls.
        prefs.edit().remove(MY_SOURCES).apply()
        prefs.edit().putStringSet(MY_SOURCES, sources).apply()
    }
}
