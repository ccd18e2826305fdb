/*
 * Deletes a comment on the server once the user confirms the dialog. The request carries the
 * article id and the comment text. On success the comment view is faded to 0.2 alpha; any failure
 * restores full alpha, shows a toast, logs an action and reports the throwable to Crashlytics.
 */
package app.newsui

import android.content.DialogInterface
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.ServiceGenerator
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteCommentListener(private val commentListener: CommentLongClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ServiceGenerator.createService(AppNetworkService::class.java)
                .deleteComment(HashMap<String, String>().apply {
                    // Throws if the activity's news is null; the comment is identified by its
                    // text, not by an id.
                    put("newsId", commentListener.activity.news!!.id.toString())
                    put("comment", commentListener.commentText)
                })
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        try {
                            // An unsuccessful HTTP status is passed to onFailure by hand, so
                            // server errors and network errors get the same handling.
                            if (response.isSuccessful)
                                commentListener.commentView.alpha = 0.2f
                            else onFailure(call, Exception("deleteComment() response.isSuccessful == false"))
                        } catch (e: Exception) {
                            onFailure(call, e)
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        commentListener.commentView.alpha = 1.0f
                        Toast.makeText(commentListener.activity, "ERROR deleteComment()", Toast.LENGTH_LONG).show()
                        commentListener.activity.app.logAction("delete_comment_fail")
                        Crashlytics.logException(t)
                        t.printStackTrace()
                    }
                })
    }
}
