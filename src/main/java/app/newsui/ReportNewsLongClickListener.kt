/*
 * Long-pressing calls news.report() on the current article and consumes the press by returning
 * true.
 */
package app.newsui

import android.view.View
import com.pelrirel.chelseaapp.activities.NewsActivity

class ReportNewsLongClickListener(private val activity: NewsActivity) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        activity.news!!.report()
        return true
    }
}
