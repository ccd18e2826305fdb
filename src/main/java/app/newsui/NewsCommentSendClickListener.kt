/*
 * Sends a comment from the article screen: hides the keyboard and calls submitComment, and only if
 * that returns true hides the send button, shows the loader and logs the send.
 */
package app.newsui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.helpers.Utils
import com.tuyenmonkey.mkloader.MKLoader

class NewsCommentSendClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
            Utils.hideKeyboard(activity)
            val submitted = activity.submitComment()
            if (submitted) {
                activity.findViewById<AppCompatTextView>(R.id.comment_send).visibility = View.GONE
                activity.findViewById<MKLoader>(R.id.comment_sending_progress).visibility = View.VISIBLE
                activity.app.logAction("comment_sent")
            }
        }
}
