/*
 * Hides the keyboard and asks the activity to submit the typed comment; only when that returns
 * true is the send button replaced by the progress loader and the send logged.
 */
package app.newsui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.CommentsActivity
import com.pelrirel.chelseaapp.helpers.Utils
import com.tuyenmonkey.mkloader.MKLoader

class CommentSendClickListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Utils.hideKeyboard(activity)
        val submitted = activity.submitCommentFromInput()
        if (submitted) {
            activity.findViewById<AppCompatTextView>(R.id.comment_send).visibility = View.GONE
            activity.findViewById<MKLoader>(R.id.comment_sending_progress).visibility = View.VISIBLE
            activity.app.logAction("comment_sent")
        }
    }
}
