/*
 * Starts VideoActivity for the article's first video, passing its URL as "video_url" and the whole
 * news object as "news", then logs it; needs news set with at least one video.
 */
package app.newsui

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.activities.VideoActivity

class ArticleVideoClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, VideoActivity::class.java)
                .putExtra("video_url", activity.news!!.videos[0])
                .putExtra("news", activity.news))
        activity.app.logAction("video_from_article")
    }
}
