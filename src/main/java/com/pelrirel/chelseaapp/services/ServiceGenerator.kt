/*
 * Builds one Retrofit client when the object is first used and hands out API implementations from
 * it. The client targets baseUrl and tries the scalars converter before Gson, so String and
 * primitive bodies stay raw text, while Gson maps Date fields through JsonDateTypeAdapter. Every
 * interface passed to createService shares this single Retrofit instance.
 */
package com.pelrirel.chelseaapp.services

import com.crashlytics.android.Crashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ServiceGenerator {

    /**
     * Writes dates as UTC text, e.g. Date(0) becomes 1970-01-01T00:00:00.000Z, but reads them as
     * epoch milliseconds: a number, or a numeric string. Both methods are synchronized because
     * SimpleDateFormat keeps mutable state between calls.
     */
    class JsonDateTypeAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

        private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE)

        init {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        @Synchronized
        override fun serialize(date: Date, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
            return JsonPrimitive(dateFormat.format(date))
        }

        @Synchronized
        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date {
            // An element that is not a number or numeric string is logged to Crashlytics and
            // rethrown as JsonParseException, which fails the whole Gson parse.
            try {
                return Date(jsonElement.asLong)
            } catch (ex: Exception) {
                Crashlytics.logException(ex)
                ex.printStackTrace()
                throw JsonParseException(ex)
            }
        }
    }

    val headers: MutableMap<String, String> = HashMap()

    /**
     * The backend's address; the system property newsfeed.url points it at another server.
     */
    val baseUrl: String = System.getProperty("newsfeed.url", "https://newsfeed.example/")

    private val retrofitBuilder: Retrofit.Builder
    private val retrofit: Retrofit
    private val httpClientBuilder: OkHttpClient.Builder

    init {
        // NOTE: set default request headers
        ServiceGenerator.headers["Pep-Region"] = "en"
        ServiceGenerator.headers["UniqueID"] = "YOUR_UNIQUE_ID"

        // Retrofit rejects a baseUrl whose path does not end in '/', so a newsfeed.url override
        // must keep the trailing slash. This build runs once, in this init.
        retrofitBuilder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(
                        GsonConverterFactory.create(GsonBuilder().registerTypeAdapter(Date::class.java, JsonDateTypeAdapter()).create())
                )
        retrofit = retrofitBuilder.build()
        httpClientBuilder = OkHttpClient.Builder()
    }

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }
}
