/*
 * On swipe-to-refresh, dims the comment list to 0.2 alpha as a loading cue and asks the activity
 * to reload the comments.
 */
package app.newsui

import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.CommentsActivity

class CommentsRefreshListener(val activity: CommentsActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<LinearLayout>(R.id.all_comments).alpha = 0.2f
        activity.loadComments()
    }
}
