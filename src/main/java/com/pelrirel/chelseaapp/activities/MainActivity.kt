package com.pelrirel.chelseaapp.activities

import android.os.Bundle
import app.newsui.RemoteConfigCompleteListener
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R

/**
 * The launcher: shows the loading message until the remote config fetch completes, then
 * RemoteConfigCompleteListener builds the tabs, on the fetched or the stored config.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        app.logAction(TAG)

        app.remoteConfig.fetch().addOnCompleteListener(RemoteConfigCompleteListener(this))
    }

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
    }
}
