/*
 * Plays videos through VideoActivity, each one built by hand from the intent the app would start.
 * The backend's numbering picks the case: article id i+1 has a video when i divides by 3. That
 * video is an mp4 when i divides by 9, a /pages/ link when i mod 9 is 3, and a YouTube link
 * otherwise. The Videos tab tests check that each video article is listed once after a pull, after
 * a fresh view of the tab, and when the visible hint comes early.
 */
package com.pelrirel.chelseaapp

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.NewsBackend
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.activities.VideoActivity
import com.pelrirel.chelseaapp.fragments.NewsFragment
import com.pelrirel.chelseaapp.fragments.VideosFragment
import com.pelrirel.chelseaapp.services.NewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class VideoTest : AppTest() {
    /**
     * Runs the intent through a new VideoActivity, since Robolectric only records a started
     * activity and does not launch it.
     */
    private fun play(intent: Intent): VideoActivity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()

    private fun fromArticle(id: Long): VideoActivity {
        val article = openArticle(id)
        article.window.decorView.tap("WATCH VIDEO")
        return play(shadowOf(article).nextStartedActivity)
    }

    /**
     * The URI the player was given, or null when there is no player or it is not set to play when
     * ready.
     */
    private fun VideoActivity.playing(): String? = player?.takeIf { it.playWhenReady }?.mediaSource?.uri?.toString()

    @Test
    fun anArticleMp4PlaysInThePlayer() {
        // Article 10 is i = 9, and 9 mod 9 is 0, so it carries a direct mp4 link.
        assertEquals(NewsBackend.url + "media/clip10.mp4", fromArticle(10).playing())
    }

    @Test
    fun aPageLinkGoesThroughVideoBurglarToThePagesVideo() {
        // Article 4 is i = 3, a /pages/ link. The player appears only once that page has been
        // fetched and its source tag matched by the config regex.
        val video = fromArticle(4)
        waitFor { video.player != null }
        assertEquals(NewsBackend.url + "media/clip4.mp4", video.playing())
    }

    @Test
    fun aYouTubeLinkOpensInTheWebView() {
        // Article 7 is i = 6, a YouTube link, which goes to the WebView with no player.
        val video = fromArticle(7)
        assertEquals(null, video.player)
        assertEquals("https://www.youtube.com/watch?v=clip7", shadowOf(video.findViewById<WebView>(R.id.video_webview)).lastLoadedUrl)
    }

    @Test
    fun aPageWithoutAMatchingLinkPlaysNothing() {
        startMain()
        assertEquals("/pages/", app.getSourceForLink(NewsBackend.url + "pages/clip4"))
        fun page(link: String) = play(Intent(app, VideoActivity::class.java).putExtra("video_url", link))
        // An articles page holds no source tag, so the regex finds nothing to play.
        val none = page(NewsBackend.url + "articles/4")
        val video = page(NewsBackend.url + "pages/clip4")
        // Waiting for the matching page gives the other activity as long to load, so its null
        // player is not just slowness.
        waitFor { video.player != null }
        settle()
        assertEquals(null, none.player)
    }

    /**
     * Only an i divisible by 12 is both a chelsea article and a video one. That gives ids 1, 13,
     * 25 and so on up to 109, in backend order.
     */
    private val videoIds = NewsBackend.news.filter { (it["videos"] as List<*>).isNotEmpty() && (it["tags"] as List<*>).contains("chelsea") }.map { it["id"] }

    /**
     * The ids as the adapter holds them, so a page appended twice shows up as repeated ids.
     */
    private fun RecyclerView.ids() = (adapter as NewsAdapter).news!!.map { it.id }

    /** Lets the loads in flight land, so that a second copy of a page would show. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    @Test
    fun theVideosTabListsEachVideoOnceBeforeAndAfterAPullAndPlaysOne() {
        val main = startMain()
        val pager = main.findViewById<View>(R.id.view_pager)
        val list = pager.findViewById<RecyclerView>(R.id.videos_recycler_view)
        // The tab is opened once its first page has come in, as after the start command.
        waitFor { list.adapter!!.itemCount > 0 }
        // Index 6 is the VIDEOS tab.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(6)!!.view.performClick()
        waitFor { list.isShown }
        settle()
        assertEquals(videoIds, list.ids())
        pager.tap("Chelsea story 1")
        // Story 1 is i = 0, so tapping it plays clip1.mp4.
        assertEquals(NewsBackend.url + "media/clip1.mp4", play(shadowOf(main).nextStartedActivity).playing())

        val swipe = pager.findViewById<SwipeRefreshLayout>(R.id.videos_swipe_refresh_layout)
        pull(swipe)
        assertTrue(!list.isShown)
        waitFor { list.isShown }
        settle()
        assertEquals(videoIds, list.ids())
        assertTrue(!swipe.isRefreshing)

        // A new view of the tab starts again from the first page.
        val videos = main.fragmentManager.fragments.filterIsInstance<VideosFragment>().single()
        // Detaching and attaching again makes the fragment build a new view, with a new list.
        main.fragmentManager.beginTransaction().detach(videos).commitNow()
        main.fragmentManager.beginTransaction().attach(videos).commitNow()
        val again = videos.view!!.findViewById<RecyclerView>(R.id.videos_recycler_view)
        waitFor { again.adapter!!.itemCount > 0 }
        settle()
        assertEquals(videoIds, again.ids())
    }

    @Test
    fun tabsMarkedVisibleBeforeOrWhileTheirFirstPageLoadsListItOnce() {
        val main = startMain()
        val tabs = listOf(NewsFragment.newInstance("transfers") to R.id.news_recycler_view, VideosFragment() to R.id.videos_recycler_view)
        // Both tabs are marked visible before they are even added.
        tabs.forEach { (tab, _) -> tab.userVisibleHint = true }
        tabs.forEach { (tab, _) -> main.fragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow() }
        waitFor { tabs.all { (tab, list) -> tab.view!!.findViewById<RecyclerView>(list).adapter!!.itemCount > 0 } }

        val late = VideosFragment()
        main.fragmentManager.beginTransaction().add(android.R.id.content, late).commitNow()
        // Marked visible only after it is added, while its first page may still be loading.
        late.userVisibleHint = true
        settle()
        assertEquals(videoIds, late.view!!.findViewById<RecyclerView>(R.id.videos_recycler_view).ids())
    }
}
