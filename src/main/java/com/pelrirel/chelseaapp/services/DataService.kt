package com.pelrirel.chelseaapp.services

import com.crashlytics.android.Crashlytics
import java.net.HttpURLConnection
import java.net.URL

object DataService {

    /**
     * A plain HTTP GET of the page's text; null when the request fails or answers an error.
     */
    fun fetch(url: String): String? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.inputStream.use { it.reader().readText() }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            null
        }
    }
}
