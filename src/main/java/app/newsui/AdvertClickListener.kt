package app.newsui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * Opens the advert link in whatever app handles ACTION_VIEW for that URI; requires app.advert to
 * be set before a click.
 */
class AdvertClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The !! throws if no advert has been parsed, so this listener must only be attached when
        // one exists.
        val advert = activity.app.advert!!
        val uri = Uri.parse(advert.link)
        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(browserIntent)
        activity.app.logAction("ad_from_article")
    }
}
