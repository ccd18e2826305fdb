/*
 * On a long press of a comment, shows a confirmation dialog; only the YES button sends a deletion,
 * via DeleteCommentListener, which reads the activity, text and view held here.
 */
package app.newsui

import android.app.AlertDialog
import android.view.View
import com.pelrirel.chelseaapp.activities.CommentsActivity

class CommentLongClickListener(val activity: CommentsActivity, val commentText: String, val commentView: View) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Delete comment")
        builder.setMessage("Are you sure you want to delete this comment?")
        builder.setPositiveButton("YES", DeleteCommentListener(this))
        builder.setNegativeButton("No", NegativeClickListener)
        builder.setNeutralButton("Cancel", CancelClickListener)
        val alertDialog = builder.create()
        alertDialog.show()
        // Returning true consumes the long press, so no ordinary click follows.
        return true
    }
}
