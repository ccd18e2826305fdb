/*
 * Opens TopicActivity for one topic string, passed under the TopicActivity.TOPIC key. It then logs
 * the "topic" action with that topic as a second argument.
 */
package app.news.ui.listeners

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.activities.TopicActivity

/**
 * Opens the news of one topic on TopicActivity.
 */
class TopicClickListener(private val activity: NewsActivity, private val topic: String) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, TopicActivity::class.java).putExtra(TopicActivity.TOPIC, topic))
        activity.app.logAction("topic", topic)
    }
}
