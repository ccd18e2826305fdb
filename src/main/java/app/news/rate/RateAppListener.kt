/*
 * Handles a click on the rating dialog: it opens the store listing, marks the app as rated in
 * settings and logs an analytics action through the fragment's App.
 */
package app.news.rate

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.pelrirel.chelseaapp.fragments.NewsFragment
import com.pelrirel.chelseaapp.helpers.SettingsManager

class RateAppListener(private val fragment: NewsFragment) : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.pelrirel.chelseaapp")))
        SettingsManager.setAppRated(fragment.activity!!)
        fragment.app?.logAction("rate_app_from_news_fragment")
    }
}
