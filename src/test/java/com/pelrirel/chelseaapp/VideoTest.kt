package com.pelrirel.chelseaapp

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import backend.NewsBackend
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.activities.VideoActivity
import com.pelrirel.chelseaapp.services.VideoBurglar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VideoTest : AppTest() {
    private fun play(intent: Intent): VideoActivity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()

    private fun fromArticle(id: Long): VideoActivity {
        val article = openArticle(id)
        article.window.decorView.tap("WATCH VIDEO")
        return play(shadowOf(article).nextStartedActivity)
    }

    private fun VideoActivity.playing(): String? = player?.takeIf { it.playWhenReady }?.mediaSource?.uri?.toString()

    @Test
    fun anArticleMp4PlaysInThePlayer() {
        assertEquals(NewsBackend.url + "media/clip10.mp4", fromArticle(10).playing())
    }

    @Test
    fun aPageLinkGoesThroughVideoBurglarToThePagesVideo() {
        val video = fromArticle(4)
        waitFor { video.player != null }
        assertEquals(NewsBackend.url + "media/clip4.mp4", video.playing())
    }

    @Test
    fun aYouTubeLinkOpensInTheWebView() {
        val video = fromArticle(7)
        assertEquals(null, video.player)
        assertEquals("https://www.youtube.com/watch?v=clip7", shadowOf(video.findViewById<WebView>(R.id.video_webview)).lastLoadedUrl)
    }

    @Test
    fun aPageWithoutAMatchingLinkPlaysNothing() {
        val loaded = ArrayList<String>()
        val burglar = VideoBurglar(object : VideoBurglar.Loader { override fun load(url: String) { loaded.add(url) } })
        burglar.execute(NewsBackend.url + "articles/4", "<source src=\"([^\"]+)\"")
        Thread.sleep(300)
        burglar.execute(NewsBackend.url + "pages/clip4", "<source src=\"([^\"]+)\"")
        waitFor { loaded.isNotEmpty() }
        assertEquals(listOf(NewsBackend.url + "media/clip4.mp4"), loaded)
    }

    @Test
    fun theVideosTabListsVideosAndPlaysOne() {
        val main = startMain()
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(6)!!.view.performClick()
        val pager = main.findViewById<View>(R.id.view_pager)
        waitFor { pager.allViews().filterIsInstance<RecyclerView>().any { it.isShown && it.adapter!!.itemCount > 0 } }
        val titles = pager.texts().filter { it.contains(" story ") }
        val videoIds = NewsBackend.news.filter { (it["videos"] as List<*>).isNotEmpty() }.map { "story ${it["id"]}" }
        assertTrue(titles.isNotEmpty() && titles.all { t -> videoIds.any { t.endsWith(it) } })
        pager.tap("Chelsea story 1")
        assertEquals(NewsBackend.url + "media/clip1.mp4", play(shadowOf(main).nextStartedActivity).playing())

        val list = pager.allViews().filterIsInstance<RecyclerView>().first { it.isShown }
        val firstPage = list.adapter!!.itemCount
        val swipe = pager.allViews().filterIsInstance<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>().first { it.isShown }
        pull(swipe)
        assertTrue(!list.isShown)
        waitFor { list.isShown && list.adapter!!.itemCount == firstPage }
        assertTrue(!swipe.isRefreshing)
    }
}
