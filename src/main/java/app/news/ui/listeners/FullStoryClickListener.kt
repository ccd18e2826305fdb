/*
 * Starts WebViewActivity with the whole current article as the "news" extra, not just its link,
 * then logs "full_story".
 */
package app.news.ui.listeners

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.activities.WebViewActivity

/**
 * Opens the article's page (news.link) on WebViewActivity.
 */
class FullStoryClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("news", activity.news))
        activity.app.logAction("full_story")
    }
}
