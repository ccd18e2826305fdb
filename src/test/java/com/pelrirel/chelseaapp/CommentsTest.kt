/*
 * Checks comments end to end. The article preview and CommentsActivity are driven through their
 * views, and each result is confirmed both on screen and in NewsBackend.comments, the backend's
 * list per article id. Posted comments are matched by their username and message prefix, since the
 * test does not know the timestamp.
 */
package com.pelrirel.chelseaapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.NewsBackend
import com.pelrirel.chelseaapp.activities.CommentsActivity
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.ServiceGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CommentsTest : AppTest() {
    private fun openComments(id: Long): CommentsActivity {
        // Fetches the article with t=single through the network service. This gives
        // CommentsActivity a full News in its "news" extra without opening the article screen.
        val news = ServiceGenerator.createService(AppNetworkService::class.java)
                .fetchNews(ServiceGenerator.headers, mapOf("t" to "single", "id" to "$id")).execute().body()!!.newsList!![0]
        return Robolectric.buildActivity(CommentsActivity::class.java, Intent(app, CommentsActivity::class.java).putExtra("news", news)).setup().get()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * toList copies the list, so a snapshot compared later is not changed by the backend's list.
     */
    private fun stored(id: Long) = NewsBackend.comments[id]!!.toList()

    @Test
    fun postingFromTheArticleStoresShowsAndOpensTheComments() {
        val activity = openArticle(5)
        val root = activity.window.decorView
        root.type(R.id.comment_username, "Tester")
        root.type(R.id.comment_message, "Lovely goal")
        root.findViewById<View>(R.id.comment_send).performClick()
        // There are two waits: first for the backend to store the comment, then for the article's
        // comment preview to show it.
        waitFor { stored(5).any { it.startsWith("Tester[::]Lovely goal[::]") } }
        waitFor { root.findViewById<View>(R.id.all_comments).texts().contains("Lovely goal") }
        // After posting, the article screen also starts CommentsActivity with comment_posted set
        // to true.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommentsActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("comment_posted", false))
    }

    @Test
    fun theFabAndAPreviewedCommentLeadToTheComments() {
        val activity = openArticle(13)
        val root = activity.window.decorView
        root.findViewById<View>(R.id.fab).performClick()
        root.tap("First comment on story 13")
        // Both clicks happen before either intent is read. The two intents are popped in click
        // order, and both must carry article 13.
        repeat(2) {
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(CommentsActivity::class.java.name, intent.component!!.className)
            assertEquals(13L, intent.getParcelableExtra<com.pelrirel.chelseaapp.models.News>("news")!!.id)
        }
    }

    @Test
    fun aShortNameOrMessageWarnsAndSendsNothing() {
        val root = openComments(9).window.decorView
        val before = stored(9)
        // A two-letter name with a long message gives the name warning. Next, a four-letter name
        // with a three-letter message gives the text warning.
        root.type(R.id.comment_username, "Al")
        root.type(R.id.comment_message, "A long enough message")
        root.findViewById<View>(R.id.comment_send).performClick()
        waitFor { root.texts().contains(app.getString(R.string.message_warning_comments_name)) }
        root.type(R.id.comment_username, "Alan")
        root.type(R.id.comment_message, "Hey")
        root.findViewById<View>(R.id.comment_send).performClick()
        waitFor { root.texts().contains(app.getString(R.string.message_warning_comments_text)) }
        // A short pause lets any stray request reach the backend before the comparison with the
        // snapshot.
        Thread.sleep(300)
        assertEquals(before, stored(9))
    }

    @Test
    fun postingOnTheCommentsScreenAndAPullReloads() {
        val root = openComments(7).window.decorView
        waitFor { root.texts().contains("First comment on story 7") }
        root.type(R.id.comment_username, "Tester")
        root.type(R.id.comment_message, "Posted from the comments")
        root.findViewById<View>(R.id.comment_send).performClick()
        waitFor { stored(7).any { it.startsWith("Tester[::]Posted from the comments[::]") } }
        waitFor { root.texts().contains("Posted from the comments") }

        // The comment is written straight into the backend's list, so only a reload can bring it
        // onto the screen.
        NewsBackend.comments[7]!!.add("Other[::]Meanwhile somebody else wrote[::]${System.currentTimeMillis()}")
        val swipe = root.findViewById<View>(R.id.comments_swipe_refresh_listener)
        pull(swipe)
        waitFor { root.texts().contains("Meanwhile somebody else wrote") }
    }

    @Test
    fun withoutAnArticleAfterThreeLaunchesOnlyTheTopAdShows() {
        val prefs = app.getSharedPreferences("com.pelrirel.chelseaapp", 0)
        // Waits until the App's start has stored a launch count of 1, then raises it to 3 before
        // the screen is built.
        waitFor { prefs.getInt("app_on_counter", 0) == 1 }
        prefs.edit().putInt("app_on_counter", 3).apply()
        // The activity is built with no news extra, so the screen has no article.
        val root = Robolectric.buildActivity(CommentsActivity::class.java, Intent(app, CommentsActivity::class.java)).setup().get().window.decorView
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ad_view_top).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ad_view_bottom).visibility)
    }

    @Test
    fun aLongPressAndYesDeletesTheComment() {
        val root = openComments(11).window.decorView
        waitFor { root.texts().contains("First comment on story 11") }
        // Climbs from the comment's text to the nearest long-clickable ancestor, which is the view
        // that opens the delete dialog.
        val comment = generateSequence(root.allViews().last { it is android.widget.TextView && it.text == "First comment on story 11" }) { it.parent as? View }
                .first { it.isLongClickable }
        comment.performLongClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The negative button keeps the comment: the dialog closes and the backend still holds one
        // comment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }
        assertEquals(1, stored(11).size)
        comment.performLongClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button empties the backend's list, and the row is faded to alpha 0.2.
        waitFor { stored(11).isEmpty() && comment.alpha == 0.2f }
    }
}
