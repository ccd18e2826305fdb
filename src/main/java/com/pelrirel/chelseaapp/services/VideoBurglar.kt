package com.pelrirel.chelseaapp.services

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelrirel.chelseaapp.App

/**
 * Finds the video link in a page: the page is fetched off the main thread and the first match of
 * the source's regex (its first group, when it has one) goes to the loader on the main thread.
 * With no match nothing is loaded.
 */
class VideoBurglar(private val loader: Loader) {

    interface Loader {
        fun load(url: String)
    }

    /**
     * source is what App.getSourceForLink gives for the page; the regex is the one App.regexes holds
     * for it. The loader is the activity that plays the video.
     */
    fun execute(pageUrl: String, source: String) {
        val regex = ((loader as Activity).application as App).regexes[source] ?: ""
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val page = DataService.fetch(pageUrl) ?: ""
            val match = if (regex.isEmpty()) null else Regex(regex).find(page)
            val link = match?.groupValues?.getOrNull(1) ?: match?.value
            if (!link.isNullOrEmpty()) {
                handler.post { loader.load(link) }
            }
        }.start()
    }
}
