/*
 * Starts GalleryActivity with the current article's image URLs as the "images" string list extra,
 * then logs the given action. GalleryFooterClickListener reuses this with another action name.
 */
package app.news.ui.listeners

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.GalleryActivity
import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * Opens the article's images on GalleryActivity.
 */
open class OpenGalleryClickListener(private val activity: NewsActivity, private val action: String = "gallery_from_article") : View.OnClickListener {
    override fun onClick(view: View) {
        // Precondition: activity.news must be set before a click, because the !! throws otherwise.
        activity.startActivity(Intent(activity, GalleryActivity::class.java).putStringArrayListExtra("images", activity.news!!.images))
        activity.app.logAction(action)
    }
}
