/*
 * Shows a news item's title and its comments, lets the user post a comment, and can reload the
 * list from the server. onCreate reads the news and a posted flag from the intent, fills the
 * comment list, wires the refresh and send listeners, and loads ad banners. Each comment is a
 * string that createCommentView turns into a view, with dividers placed between comments.
 * loadComments replaces the list with the server's strings, and submitCommentFromInput checks the
 * inputs, posts them and appends the new comment on success. Both network calls run asynchronously
 * through Retrofit and send errors to their own onFailure, which logs them to Crashlytics.
 */
package com.pelrirel.chelseaapp.activities

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.newsui.CommentLongClickListener
import app.newsui.CommentsRefreshListener
import app.newsui.CommentSendClickListener

import com.crashlytics.android.Crashlytics
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.SettingsManager
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.ServiceGenerator

import kotlinx.android.synthetic.main.activity_comments.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsActivity : BaseActivity() {

    // Data

    var news: News? = null
        /**
         * Other classes can read the news, but it is assigned only here, from the intent extra in
         * onCreate. Later methods dereference it with !!, so they throw if the intent carried no
         * news.
         */
        private set

    // Params

    private var commentPosted = false

    // Handlers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)

        overridePendingTransition(R.anim.enter_screen, R.anim.exit_screen)

        app.logAction(TAG)

        news = intent.extras?.getParcelable("news")

        // When true, the input footer starts hidden. This is the same state a successful post
        // leaves the screen in.
        commentPosted = intent.extras?.getBoolean("comment_posted", false) ?: false

        // Without news, the screen skips all comment setup, but the ad code below still runs.
        if (news != null) {
            comments_swipe_refresh_listener.setOnRefreshListener(CommentsRefreshListener(this@CommentsActivity))

            comments_news_title.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            all_comments_title.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            user_comment_title.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            comment_username.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            comment_message.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            comment_send.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")

            comment_send.setOnClickListener(CommentSendClickListener(this@CommentsActivity))

            user_comment_title.visibility = View.VISIBLE

            if (commentPosted) {
                comments_footer.visibility = View.GONE
            }

            // Set title
            comments_news_title.visibility = View.VISIBLE
            comments_news_title_divider.visibility = View.VISIBLE
            comments_news_title.text = news!!.title

            // All comments
            if (news!!.simpleComments.isEmpty()) {
                no_comments_msg.visibility = View.VISIBLE
                no_comments_msg.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
            } else {
                all_comments.visibility = View.VISIBLE
                run {
                    // A divider goes only between comments, never after the last one. For 3
                    // comments this adds comment, divider, comment, divider, comment, which is 5
                    // views.
                    var i = 0
                    val c = news!!.simpleComments.size
                    while (i < c) {
                        all_comments.addView(createCommentView(news!!.simpleComments[i]))
                        if (i < news!!.simpleComments.size - 1) {
                            all_comments.addView(createDividerView)
                        }
                        i++
                    }
                }
            }
        }

        // Ads
        if (SettingsManager.getLaunchCount(app) > 2) {
            // Top banner
            val adRequest = Utils.createAdRequest(app.location)
            ad_view_top.loadAd(adRequest)
            ad_view_top.visibility = View.VISIBLE

            // Bottom banner
            if ((news?.simpleComments?.size ?: 0) > 3) {
                ad_view_bottom.loadAd(Utils.createAdRequest(app.location))
                comments_ad_placeholder.visibility = View.VISIBLE
                ad_view_bottom.visibility = View.VISIBLE
            }
        }
    }

    public override fun onDestroy() {
        // Ads
        ad_view_top?.destroy()
        ad_view_bottom?.destroy()

        super.onDestroy()
    }

    override fun onBackPressed() {
        // The default back handling finishes the activity, and the transition set just after it
        // replaces the exit animation.
        super.onBackPressed()

        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    // Methods

    fun loadComments() {
        // A new service is built on each call. The news id is sent as the only query parameter.
        val networkService = ServiceGenerator.createService(AppNetworkService::class.java)

        val params = HashMap<String, String>()
        params["id"] = news!!.id.toString()

        val call: Call<ArrayList<String>> = networkService.fetchComments(params)

        if (resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, call.request().url().toString())
        }

        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                try {
                    // The body is read before the success check so that debug builds log it even
                    // for a failed response.
                    val comments = response.body()

                    if (resources.getBoolean(R.bool.debug)) {
                        Utils.logLongMessage(TAG, Gson().toJson(comments))
                    }

                    if (response.isSuccessful) {

                        // Response is successful

                        all_comments.removeAllViews()

                        // Opacity is reset on both the success and failure paths.
                        all_comments.alpha = 1f

                        // forEach returns Unit, so the elvis operator fires only when the body is
                        // null. The NullPointerException it throws is caught below and sent to
                        // onFailure, which leaves the cleared list empty.
                        comments?.indices?.forEach { i ->
                            all_comments.addView(createCommentView(comments[i]))
                            if (i < comments.size - 1) {
                                all_comments.addView(createDividerView)
                            }
                        } ?: throw NullPointerException()

                    } else {
                        onFailure(call, Exception("fetchComments() response.isSuccessful == false"))
                    }
                } catch (ex: Exception) {
                    onFailure(call, ex)
                }

                // This runs after both success and handled errors, so the refresh spinner always
                // stops once a response arrives.
                comments_swipe_refresh_listener.isRefreshing = false
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                all_comments.alpha = 1f

                comments_swipe_refresh_listener.isRefreshing = false

                app.logAction("fetch_comments_fail")

                Crashlytics.logException(t)
                t.printStackTrace()
            }
        })
    }

    /**
     * This is a property getter, so every read inflates a new divider. That matters because one
     * view cannot be added to the layout twice.
     */
    private val createDividerView: View
        get() {
            val divider = LayoutInflater.from(this).inflate(R.layout.divider_layout, all_comments, false)

            val lp = divider.layoutParams as LinearLayout.LayoutParams

            // The divider gets 100dp side margins and 10dp vertical margins, converted to pixels
            // for this screen's density.
            lp.setMargins(Utils.dipToPixels(this@CommentsActivity, 100f), Utils.dipToPixels(this@CommentsActivity, 10f),
                Utils.dipToPixels(this@CommentsActivity, 100f), Utils.dipToPixels(this@CommentsActivity, 10f))

            return divider
        }

    /**
     * The result reports whether a post request was started, not whether the server accepted it.
     * Both inputs are trimmed first, so "  Bob " counts as 3 characters and passes.
     */
    fun submitCommentFromInput(): Boolean {
        val userInput = comment_username.text.toString().trim()
        val messageInput = comment_message.text.toString().trim()

        // A name must have at least 3 characters, and a message at least 5. Only the first rule
        // that fails is shown.
        if (userInput.length < 3) {
            Snackbar.make(comments_root, R.string.message_warning_comments_name, Snackbar.LENGTH_LONG).setAction(R.string.label_ok, View.OnClickListener { }).setActionTextColor(
                ContextCompat.getColor(this@CommentsActivity, R.color.main_color)).show()
            return false
        } else if (messageInput.length < 5) {
            Snackbar.make(comments_root, R.string.message_warning_comments_text, Snackbar.LENGTH_LONG).setAction(R.string.label_ok, View.OnClickListener { }).setActionTextColor(
                ContextCompat.getColor(this@CommentsActivity, R.color.main_color)).show()
            return false
        } else {
            // All is well, lets post the comment
            comment_send.isEnabled = false

            // The timestamp is taken on the device, not returned by the server.
            val now = System.currentTimeMillis()

            // Built in the same "[::]" format that createCommentView splits. A "[::]" typed into
            // the name moves the rest of the name into the message when it is shown.
            val newComment = userInput + "[::]" + messageInput + "[::]" + now

            val networkService = ServiceGenerator.createService(AppNetworkService::class.java)

            val params = HashMap<String, String>()
            // The server gets the name and message as separate fields. Only the local copy uses
            // the joined string.
            params["newsId"] = news!!.id.toString()
            params["username"] = userInput
            params["message"] = messageInput

            val call = networkService.postComment(params)
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        if (response.isSuccessful) {

                            // Response is successful

                            run {
                                // The divider goes before the new comment only when earlier
                                // comments exist, so the list never starts with a divider. The
                                // list checked is the one from the intent, so comments added by
                                // loadComments or an earlier post are not counted.
                                if (news == null || news!!.simpleComments == null || news!!.simpleComments.size != 0) {
                                    all_comments.addView(createDividerView)
                                }

                                // The new comment is appended at the end of the list.
                                all_comments.addView(createCommentView(newComment))
                            }

                            no_comments_msg.visibility = View.GONE
                            all_comments.visibility = View.VISIBLE

                            // Hiding the footer leaves one post per visit, and the result tells
                            // the caller that a comment was added.
                            comments_footer.visibility = View.GONE

                            setResult(Activity.RESULT_OK)
                        } else {
                            onFailure(call, Exception("postComment() response.isSuccessful == false"))
                        }
                    } catch (ex: Exception) {
                        onFailure(call, ex)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // The progress view is hidden and the send button restored, so the user can
                    // retry.
                    comment_sending_progress.visibility = View.GONE
                    comment_send.visibility = View.VISIBLE
                    comment_send.isEnabled = true

                    app.logAction("post_comment_fail")

                    Snackbar.make(comments_root, R.string.message_error_sending_comment, Snackbar.LENGTH_LONG).setAction(R.string.label_ok, View.OnClickListener { }).setActionTextColor(
                        ContextCompat.getColor(this@CommentsActivity, R.color.main_color)).show()

                    Crashlytics.logException(t)
                    t.printStackTrace()
                }
            })

            return true
        }
    }

    fun createCommentView(userComment: String): View {
        // A comment is expected as "user[::]message[::]millis": the name is the first part, the time
        // the last, and a "[::]" typed into the message stays in it. With fewer than three parts
        // the reads below throw, and a non-numeric last part makes toLong() throw.
        val comment = userComment.split("[::]")

        // Inflating with a null root means the layout_* attributes on the layout's root are not
        // applied.
        val parent = LayoutInflater.from(this).inflate(R.layout.single_comment_layout, null)

        val username = parent.findViewById<AppCompatTextView>(R.id.comment_username_text)
        val message = parent.findViewById<AppCompatTextView>(R.id.comment_message_text)
        val timestamp = parent.findViewById<AppCompatTextView>(R.id.comment_timestamp_text)

        if (resources.getBoolean(R.bool.debug)) {
            // Long-press handling is attached only when the debug resource flag is set.
            parent.setOnLongClickListener(CommentLongClickListener(this@CommentsActivity, userComment, parent))
        }

        // Any line limit from the layout is lifted, so long messages show in full.
        message.maxLines = Integer.MAX_VALUE

        username.text = comment[0]
        // For "Ann[::]hi[::]there[::]1500", the parts are Ann, hi, there and 1500, so subList(1,
        // 3) gives the message "hi[::]there".
        message.text = comment.subList(1, comment.size - 1).joinToString("[::]")
        // The last part must be epoch milliseconds, as System.currentTimeMillis() writes it when
        // a comment is posted.
        timestamp.text = Utils.formatTimeAgo(comment.last().toLong())

        // Each text view asks Utils for the "typeface_regular" typeface separately.
        username.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
        message.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")
        timestamp.typeface = Utils.getTypeface(this@CommentsActivity, "typeface_regular")

        return parent
    }

    companion object {

        /**
         * This tag is used for debug logging and as the action name logged on creation.
         */
        val TAG: String = CommentsActivity::class.java.simpleName
    }

}
