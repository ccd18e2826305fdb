package com.pelrirel.chelseaapp

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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

    /** The launcher, once the config is in and its tabs show. */
    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View>(R.id.tab_layout).visibility == View.VISIBLE }
        return main
    }

    /** The start fills the latest news, then the article opens as a feed tap opens it. */
    fun openArticle(id: Long): NewsActivity {
        startMain()
        waitFor { app.news.isNotEmpty() }
        val activity = Robolectric.buildActivity(NewsActivity::class.java, Intent(app, NewsActivity::class.java).putExtra("news_id", id)).setup().get()
        waitFor { activity.news != null && activity.findViewById<View>(R.id.loader).visibility != View.VISIBLE }
        return activity
    }

    /** A finger pulling down on a swipe-refresh layout. */
    fun pull(layout: View) {
        val time = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10f, 400f, 0))
    }

    /** Taps the shown text as a finger would: the nearest view around it that takes clicks. */
    fun View.tap(text: String) = generateSequence(allViews().filterIsInstance<TextView>().last { it.isShown && it.text == text } as View) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()

    fun View.texts(): List<String> = allViews().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            NewsBackend.start()
        }
    }
}
