// Stand-in for the Kotlin Android Extensions views of layout activity_comments (the plugin is gone from Kotlin 2):
// each property finds its view by id in the activity once and keeps it (kotlinx/android/synthetic/ViewCache.kt).
package kotlinx.android.synthetic.main.activity_comments

import android.app.Activity
import com.google.android.gms.ads.AdView
import androidx.appcompat.widget.AppCompatTextView
import android.widget.EditText
import android.widget.LinearLayout
import com.tuyenmonkey.mkloader.MKLoader
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import com.pelrirel.chelseaapp.R
import kotlinx.android.synthetic.cachedView

/**
 * An id missing from the layout throws NullPointerException here on first access, whereas the
 * plugin's property gives null through its platform type.
 */
val Activity.ad_view_bottom: AdView get() = cachedView(R.id.ad_view_bottom)
val Activity.ad_view_top: AdView get() = cachedView(R.id.ad_view_top)
val Activity.all_comments: LinearLayout get() = cachedView(R.id.all_comments)
val Activity.all_comments_title: AppCompatTextView get() = cachedView(R.id.all_comments_title)
val Activity.comment_message: EditText get() = cachedView(R.id.comment_message)
val Activity.comment_send: AppCompatTextView get() = cachedView(R.id.comment_send)
val Activity.comment_sending_progress: MKLoader get() = cachedView(R.id.comment_sending_progress)
val Activity.comment_username: EditText get() = cachedView(R.id.comment_username)
val Activity.comments_ad_placeholder: View get() = cachedView(R.id.comments_ad_placeholder)
val Activity.comments_footer: LinearLayout get() = cachedView(R.id.comments_footer)
val Activity.comments_news_title: AppCompatTextView get() = cachedView(R.id.comments_news_title)
val Activity.comments_news_title_divider: View get() = cachedView(R.id.comments_news_title_divider)
val Activity.comments_root: LinearLayout get() = cachedView(R.id.comments_root)
val Activity.comments_swipe_refresh_listener: SwipeRefreshLayout get() = cachedView(R.id.comments_swipe_refresh_listener)
val Activity.no_comments_msg: AppCompatTextView get() = cachedView(R.id.no_comments_msg)
val Activity.user_comment_title: AppCompatTextView get() = cachedView(R.id.user_comment_title)
