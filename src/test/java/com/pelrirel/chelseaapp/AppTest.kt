package com.pelrirel.chelseaapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.NewsBackend
import com.pelrirel.chelseaapp.activities.MainActivity
import com.pelrirel.chelseaapp.activities.NewsActivity
import org.robolectric.Robolectric
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stand-in backend runs before the App starts; the app's network callbacks land on the main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The start fills the latest news, then the article opens as a feed tap opens it. */
    fun openArticle(id: Long): NewsActivity {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { app.news.isNotEmpty() }
        val activity = Robolectric.buildActivity(NewsActivity::class.java, Intent(app, NewsActivity::class.java).putExtra("news_id", id)).setup().get()
        waitFor { activity.getNews() != null && activity.findViewById<View>(R.id.loader).visibility != View.VISIBLE }
        return activity
    }

    fun View.texts(): List<String> = allViews().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            NewsBackend.start()
        }
    }
}
