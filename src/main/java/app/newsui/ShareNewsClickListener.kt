/*
 * Shares the article as plain text through the system chooser, with the chooser titled by the
 * article title; the activity's news must be set.
 */
package app.newsui

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.NewsActivity

class ShareNewsClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"

        // For a title "Match report" the subject reads "Match report - " followed by the app_title
        // string.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.news!!.title + " - " + activity.getString(R.string.app_title))
        // Body is the link, a blank line, then a download line and the store URL.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.news!!.link + "\n\n" + "Download the " + activity.getString(R.string.app_title) + " from Google Play Store\n" + activity.getString(R.string.app_store_url))
        activity.startActivity(Intent.createChooser(sharingIntent, activity.news!!.title))
        activity.app.logAction("share_news")
    }
}
