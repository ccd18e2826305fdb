/*
 * Starts CommentsActivity with the whole current article as the "news" extra, then logs the given
 * action. Subclasses change only the name that gets logged.
 */
package app.news.ui.listeners

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.CommentsActivity
import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * Opens the article's comments on CommentsActivity.
 */
open class AllCommentsClickListener(private val activity: NewsActivity, private val action: String = "all_comments") : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, CommentsActivity::class.java).putExtra("news", activity.news))
        activity.app.logAction(action)
    }
}
