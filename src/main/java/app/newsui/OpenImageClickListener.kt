/*
 * Opens ImageActivity with the article's main image URL as "image_url" and logs the tap; the
 * activity's news must be set.
 */
package app.newsui

import android.content.Intent
import android.view.View
import com.pelrirel.chelseaapp.activities.ImageActivity
import com.pelrirel.chelseaapp.activities.NewsActivity

class OpenImageClickListener(private val activity: NewsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, ImageActivity::class.java).putExtra("image_url", activity.news!!.image))
        activity.app.logAction("image_main")
    }
}
