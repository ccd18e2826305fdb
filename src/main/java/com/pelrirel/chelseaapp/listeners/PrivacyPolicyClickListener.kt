/*
 * Opens the privacy_policy_url string resource with an ACTION_VIEW intent, so whatever app handles
 * the link shows it. It then logs "privacy_policy" through the fragment's app.
 */
package com.pelrirel.chelseaapp.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.fragments.SettingsFragment

/**
 * Opens the privacy policy page.
 */
class PrivacyPolicyClickListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.privacy_policy_url))))
        fragment.app?.logAction("privacy_policy")
    }
}
