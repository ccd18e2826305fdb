/*
 * Checks what NewsActivity shows for an article served by NewsBackend, and where each click leads.
 * Started activities are read from Robolectric's shadow of the article screen: next() pops the
 * next recorded intent. follow builds and sets up the activity that intent names, so its own
 * screen can be checked as well.
 */
package com.pelrirel.chelseaapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.NewsBackend
import com.pelrirel.chelseaapp.activities.GalleryActivity
import com.pelrirel.chelseaapp.activities.ImageActivity
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.activities.TopicActivity
import com.pelrirel.chelseaapp.activities.VideoActivity
import com.pelrirel.chelseaapp.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ArticleTest : AppTest() {
    private lateinit var activity: NewsActivity

    private fun open(id: Long) {
        activity = openArticle(id)
    }

    private fun clickText(text: String) = activity.window.decorView.tap(text)

    /**
     * Each call consumes one intent in launch order, so a test reads the intents in the order its
     * clicks started them.
     */
    private fun next(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The target class comes from the intent's component name and is cast unchecked to T. A
     * mismatch with the caller's T therefore fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> follow(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    @Test
    fun articleShowsItsContentTopicsAndLatestNews() {
        open(3)
        val texts = activity.window.decorView.texts()
        assertTrue(texts.containsAll(listOf("Transfers story 3", "The introduction to story 3 about transfers, from pitch-report.",
                "The second part of story 3.", "The last part of story 3.", "transfers", "topic 2", "TRANSFER NEWS")))
        // Uses startsWith because the info line continues after the source and the age.
        assertTrue(activity.findViewById<TextView>(R.id.news_info).text.startsWith("Pitch Report | 3 hours ago"))
        // Every title in app.news, which openArticle filled at start, must appear in the
        // latest-news block.
        assertTrue(activity.findViewById<View>(R.id.latest_news_layout).texts().containsAll(app.news.map { it.title }))
    }

    @Test
    fun anArticleOfOnlyItsDescriptionShowsItsIntroVideoCommentsAndLatestNews() {
        open(19)
        // Article 19 has only its description, so the text layout holds exactly the intro and the
        // video button, in that order.
        assertEquals(listOf("The introduction to story 19 about transfers, from pitch-report.", "WATCH VIDEO"),
                activity.findViewById<View>(R.id.news_text_layout).texts())
        assertTrue(activity.findViewById<View>(R.id.all_comments).texts().contains("First comment on story 19"))
        assertTrue(activity.findViewById<View>(R.id.latest_news_layout).texts().containsAll(app.news.map { it.title }))
        clickText("WATCH VIDEO")
        // The video button's intent starts VideoActivity, whose player must hold the media URL
        // under the backend's base URL.
        assertEquals(NewsBackend.url + "media/clip19.mp4", follow<VideoActivity>(next()).player!!.mediaSource!!.uri.toString())
    }

    @Test
    fun fullStoryImageGalleryTopicAndLatestNewsOpenTheirScreens() {
        open(3)
        val news = activity.news!!
        activity.findViewById<View>(R.id.news_full_story).performClick()
        val web = follow<WebViewActivity>(next()).findViewById<WebView>(R.id.web_view)
        assertEquals(news.link, shadowOf(web).lastLoadedUrl)

        activity.findViewById<View>(R.id.news_image).performClick()
        // This intent is only inspected, not followed: the test checks its target class and its
        // image_url extra.
        val image = next()
        assertEquals(ImageActivity::class.java.name, image.component!!.className)
        assertEquals(news.image, image.getStringExtra("image_url"))

        clickText("WATCH GALLERY")
        val gallery = follow<GalleryActivity>(next())
        assertEquals(news.images.size, gallery.findViewById<ViewPager>(R.id.gallery_pager).adapter!!.count)

        clickText("topic 2")
        val topic = follow<TopicActivity>(next())
        // The topic list fills asynchronously, so the test waits until a shown RecyclerView has
        // items.
        waitFor { topic.window.decorView.allViews().filterIsInstance<RecyclerView>().any { it.isShown && it.adapter!!.itemCount > 0 } }
        val ids = NewsBackend.news.filter { (it["tags"] as List<*>).contains("topic 2") }.map { "story ${it["id"]}" }
        // Every shown title containing " story " must end with "story N", where N is an id whose
        // backend entry is tagged "topic 2".
        assertTrue(topic.window.decorView.texts().filter { it.contains(" story ") }.all { t -> ids.any { t.endsWith(it) } })

        val latest = app.news.first()
        clickText(latest.title)
        assertEquals(latest.id, next().getLongExtra("news_id", 0))
    }

    @Test
    fun shareBuildsTheChooserALongPressReportsAndTheAdvertOpens() {
        open(3)
        activity.findViewById<View>(R.id.news_share).performClick()
        val chooser = next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(activity.news!!.link))
        // A long click reports the article. The report arrives asynchronously, so the test polls
        // NewsBackend.reports.
        activity.findViewById<View>(R.id.news_share).performLongClick()
        waitFor { NewsBackend.reports.contains("3") }

        val banner = activity.findViewById<View>(R.id.banner)
        // The banner is not shown at once, so the test waits for it before clicking.
        waitFor { banner.isShown }
        banner.performClick()
        val advert = next()
        assertEquals(Intent.ACTION_VIEW, advert.action)
        assertEquals(NewsBackend.url + "articles/advert", advert.dataString)
    }
}
