package com.pelrirel.chelseaapp.services

import android.os.Handler
import android.os.Looper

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
     * source is what App.getSourceForLink gives for the page: the regex App.regexes holds for it.
     */
    fun execute(pageUrl: String, source: String) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val page = DataService.fetch(pageUrl) ?: ""
            val match = if (source.isEmpty()) null else Regex(source).find(page)
            val link = match?.groupValues?.getOrNull(1) ?: match?.value
            if (!link.isNullOrEmpty()) {
                handler.post { loader.load(link) }
            }
        }.start()
    }
}
