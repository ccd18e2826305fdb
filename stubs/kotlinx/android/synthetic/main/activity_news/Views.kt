// Stand-in for the Kotlin Android Extensions views of layout activity_news (the plugin is gone from Kotlin 2):
// each property finds its view by id in the activity once and keeps it (kotlinx/android/synthetic/ViewCache.kt).
package kotlinx.android.synthetic.main.activity_news

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.widget.LinearLayout
import com.tuyenmonkey.mkloader.MKLoader
import androidx.core.widget.NestedScrollView
import com.pelrirel.chelseaapp.R
import kotlinx.android.synthetic.cachedView

/**
 * Views are cached in a weak map keyed by the activity in this stub, whereas the plugin keeps its
 * cache in a field it generates on the activity class.
 */
val Activity.all_comments: LinearLayout get() = cachedView(R.id.all_comments)
val Activity.all_comments_btn: AppCompatTextView get() = cachedView(R.id.all_comments_btn)
val Activity.all_comments_title: AppCompatTextView get() = cachedView(R.id.all_comments_title)
val Activity.banner: AppCompatImageView get() = cachedView(R.id.banner)
val Activity.comment_message: EditText get() = cachedView(R.id.comment_message)
val Activity.comment_send: AppCompatTextView get() = cachedView(R.id.comment_send)
val Activity.comment_sending_progress: MKLoader get() = cachedView(R.id.comment_sending_progress)
val Activity.comment_username: EditText get() = cachedView(R.id.comment_username)
val Activity.comments_footer: LinearLayout get() = cachedView(R.id.comments_footer)
val Activity.comments_layout: LinearLayout get() = cachedView(R.id.comments_layout)
val Activity.fab: FloatingActionButton get() = cachedView(R.id.fab)
val Activity.latest_news_layout: LinearLayout get() = cachedView(R.id.latest_news_layout)
val Activity.loader: MKLoader get() = cachedView(R.id.loader)
val Activity.news_description: AppCompatTextView get() = cachedView(R.id.news_description)
val Activity.news_full_story: AppCompatTextView get() = cachedView(R.id.news_full_story)
val Activity.news_image: AppCompatImageView get() = cachedView(R.id.news_image)
val Activity.news_image_layout: CardView get() = cachedView(R.id.news_image_layout)
val Activity.news_info: AppCompatTextView get() = cachedView(R.id.news_info)
val Activity.news_layout: LinearLayout get() = cachedView(R.id.news_layout)
val Activity.news_share: AppCompatTextView get() = cachedView(R.id.news_share)
val Activity.news_source_icon: AppCompatImageView get() = cachedView(R.id.news_source_icon)
val Activity.news_subcategory: AppCompatTextView get() = cachedView(R.id.news_subcategory)
val Activity.news_subcategory_icon: AppCompatImageView get() = cachedView(R.id.news_subcategory_icon)
val Activity.news_text_layout: LinearLayout get() = cachedView(R.id.news_text_layout)
val Activity.news_title: AppCompatTextView get() = cachedView(R.id.news_title)
val Activity.no_comments_msg: AppCompatTextView get() = cachedView(R.id.no_comments_msg)
val Activity.scroll_view: NestedScrollView get() = cachedView(R.id.scroll_view)
val Activity.topics_container: LinearLayout get() = cachedView(R.id.topics_container)
val Activity.topics_layout: LinearLayout get() = cachedView(R.id.topics_layout)
val Activity.topics_title: AppCompatTextView get() = cachedView(R.id.topics_title)
