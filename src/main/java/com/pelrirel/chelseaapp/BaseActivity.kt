/*
 * Base activity that gives subclasses the App instance, which is assigned in onCreate. It deletes
 * the cache directory when the activity is destroyed and logs any deletion error instead of
 * throwing.
 */
package com.pelrirel.chelseaapp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.pelrirel.chelseaapp.helpers.Utils

open class BaseActivity : AppCompatActivity() {
    lateinit var app: App
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading app before this assignment throws.
        app = applicationContext as App
    }

    override fun onDestroy() {
        clearCache()
        super.onDestroy()
    }

    fun clearCache() {
        try {
            Utils.deleteRecursively(cacheDir)
        } catch (e: Exception) {
            Crashlytics.logException(e)
            e.printStackTrace()
        }

    }
}
