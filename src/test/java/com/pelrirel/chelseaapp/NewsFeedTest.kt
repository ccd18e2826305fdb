/*
 * Drives MainActivity's tabs against the backend. start opens one tab and waits until its list has
 * items. The helpers pick the shown RecyclerView, its story titles and its SwipeRefreshLayout out
 * of the pager's views, since the pager also holds pages that are not shown.
 */
package com.pelrirel.chelseaapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.NewsBackend
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.activities.MainActivity
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.helpers.SettingsManager
import com.pelrirel.chelseaapp.services.NewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class NewsFeedTest : AppTest() {
    private lateinit var activity: MainActivity

    private fun start(tab: Int = 2) {
        activity = startMain()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.view.performClick()
        waitFor { shownList()?.adapter?.itemCount ?: 0 > 0 }
    }

    private fun shownList() = activity.findViewById<View>(R.id.view_pager).allViews().filterIsInstance<RecyclerView>().firstOrNull { it.isShown }

    private fun list() = shownList()!!

    /**
     * Only texts containing " story " count as titles; other card texts are dropped.
     */
    private fun titles(): List<String> = (shownList()?.allViews() ?: listOf()).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.contains(" story ") }

    private fun loadMore() {
        val count = list().adapter!!.itemCount
        // Scrolling to the last item makes the list fetch its next page.
        list().scrollToPosition(count - 1)
        waitFor { list().adapter!!.itemCount > count }
    }

    private fun swipe() = activity.findViewById<View>(R.id.view_pager).allViews().filterIsInstance<SwipeRefreshLayout>().single { it.isShown }

    private fun refresh() {
        pull(swipe())
        // Refresh is done once the list is back to 20 items, the size of one first page here.
        waitFor { shownList()?.adapter?.itemCount == 20 }
    }

    @Test
    fun eachTabListsItsOwnNewsAndATapOpensTheArticle() {
        start()
        assertTrue(titles().isNotEmpty() && titles().all { it.startsWith("Chelsea story") })
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.view.performClick()
        waitFor { titles().isNotEmpty() }
        assertTrue(titles().all { it.startsWith("Transfers story") })
        val item = list().allViews().filterIsInstance<TextView>().first { it.text.startsWith("Transfers story") }
        list().tap(item.text.toString())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, intent.component!!.className)
        // Titles end with the article id, so a title ending "story 12" must start NewsActivity
        // with news_id 12.
        assertEquals(item.text.toString().substringAfter("story ").toLong(), intent.getLongExtra("news_id", 0))
    }

    @Test
    fun loadMoreAppendsPagesAndPullRefreshesFromPageOne() {
        start(1)
        val firstPage = list().adapter!!.itemCount
        loadMore()
        // A second page doubles the count, so both pages are the same size.
        assertEquals(2 * firstPage, list().adapter!!.itemCount)
        // Ads level 1: of the 20 cards bound, only slots 1 and 5 are ads, so 12 shows its news.
        assertEquals(1L, app.adsLevel)
        val news = (list().adapter as NewsAdapter).news!!.take(20)
        assertEquals(news.filterIndexed { i, _ -> i != 1 && i != 5 }.map { it.title }, titles())
        pull(swipe())
        // The refresh listener clears the indicator right after starting the load, so it is
        // already off here.
        assertFalse(swipe().isRefreshing)
        // The list then drops back to one page, starting from page 1 again.
        waitFor { shownList()?.adapter?.itemCount == firstPage }
        assertTrue(titles().contains("Chelsea story 1"))
    }

    @Test
    fun aFirstPageShorterThanTheAdPositionsStillShowsTheList() {
        start(1)
        NewsBackend.sources.forEach { SettingsManager.removeSource(app, it.first) }
        SettingsManager.addSource(app, "club-tv")
        // With the sources cut to a single one, the refreshed first page is shorter than the ad
        // positions. No list is shown at first, then a list with 0 items appears.
        pull(swipe())
        assertEquals(null, shownList())
        waitFor { shownList() != null }
        assertEquals(0, list().adapter!!.itemCount)
    }

    @Test
    fun thirdPageBringsTheRateDialogAndItsButtonsDoTheirJobs() {
        start(1)
        val prefs = app.getSharedPreferences("com.pelrirel.chelseaapp", 0)
        loadMore()
        loadMore()
        // At launch count 1, the third page brings no dialog and the prompt stays enabled.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(app.ratePromptEnabled)

        // At launch count 11, the third page shows the dialog and turns ratePromptEnabled off.
        prefs.edit().putInt("app_on_counter", 11).apply()
        refresh()
        loadMore()
        loadMore()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(app.ratePromptEnabled)
        // The neutral button turns the prompt on again without storing app_rated.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor { app.ratePromptEnabled }
        assertFalse(prefs.getBoolean("app_rated", false))

        refresh()
        loadMore()
        loadMore()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The negative button stores app_rated and starts no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { prefs.getBoolean("app_rated", false) }
        assertFalse(app.ratePromptEnabled)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // With app_rated stored, a re-enabled prompt brings no dialog on the third page and stays
        // enabled.
        app.ratePromptEnabled = true
        refresh()
        loadMore()
        loadMore()
        assertTrue(app.ratePromptEnabled)

        // Clearing app_rated brings the dialog back. Its positive button starts an activity for
        // the app's market details URI.
        prefs.edit().putBoolean("app_rated", false).apply()
        refresh()
        loadMore()
        loadMore()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("market://details?id=com.pelrirel.chelseaapp", shadowOf(activity).nextStartedActivity.data.toString())
    }
}
