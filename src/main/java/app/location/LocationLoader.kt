/*
 * Counts a launch in private preferences, reloads a stored "lat,lng" string from the backend user
 * record when none is stored or on every 100th launch, and then publishes it as a Location on the
 * shared App object. The preferences hold the state that lasts between runs: the launch counter
 * and the coordinate string. app.location is set only when the stored string parses.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.pelrirel.chelseaapp.App
import com.pelrirel.chelseaapp.models.pojo.User
import com.pelrirel.chelseaapp.services.DataService

class LocationLoader(private val app: App) : Runnable {

    override fun run() {
        val pref = app.getSharedPreferences("com.pelrirel.chelseaapp", Context.MODE_PRIVATE)
        val editor = pref.edit()

        // The counter starts at 1 on the first run. For example, a stored 99 becomes 100, which
        // triggers the reload below.
        val launchCount = pref.getInt("app_on_counter", 0) + 1
        editor.putInt("app_on_counter", launchCount).apply()

        var latlng = pref.getString("lat_lng", "") ?: ""

        // Reload the coordinates when none are stored and on every 100th launch
        if (latlng.isEmpty() || launchCount % 100 == 0) {
            // A failed fetch yields an empty string, leaving the stored value untouched.
            val json = DataService.fetch(System.getProperty("backend.url", "http://backend.example/") + "via/api/v4/user") ?: ""
            if (json.isNotEmpty()) {
                try {
                    val user = Gson().fromJson(json, User::class.java)
                    // Both coordinates must be non-empty, so a user record without a position
                    // keeps the old stored string.
                    if (user != null && user.latitude.isNotEmpty() && user.longitude.isNotEmpty()) {
                        latlng = String.format("%s,%s", user.latitude, user.longitude)
                        editor.putString("lat_lng", latlng).apply()
                    }
                } catch (e: Throwable) {
                    Crashlytics.logException(e)
                    e.printStackTrace()
                }

            }
        }

        if (latlng.isNotEmpty()) {
            try {
                val location = Location(LocationManager.NETWORK_PROVIDER)
                // The string must have the form "lat,lng". A missing part or non-numeric text
                // throws and is logged, leaving app.location unchanged.
                val numbers = latlng.split(",")
                location.latitude = numbers[0].toDouble()
                location.longitude = numbers[1].toDouble()
                app.location = location
            } catch (e: Exception) {
                Crashlytics.logException(e)
                e.printStackTrace()
            }

        }
    }
}
