/*
 * Opens another NewsActivity for the tapped latest-news item. Only the item's id goes in the
 * "news_id" extra, not the News object itself.
 */
package app.news.ui.listeners

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.models.News

/**
 * A latest-news item opens its own article.
 */
class NewsClickListener(private val activity: NewsActivity, private val news: News) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, NewsActivity::class.java).putExtra("news_id", news.id))
        activity.app.logAction("article_from_latest_news")
    }
}
