/*
 * Opens VideoActivity with the first entry of the article's videos as "video_url" plus the news
 * object as "news", then logs the tap; news must be non-null with a non-empty videos list.
 */
package app.newsui

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.activities.VideoActivity

class ArticleVideoPlayClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, VideoActivity::class.java)
                .putExtra("video_url", activity.news!!.videos[0])
                .putExtra("news", activity.news))
        activity.app.logAction("video_from_article")
    }
}
