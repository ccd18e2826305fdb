package app.news.rate

import android.content.DialogInterface
import com.pelrirel.chelseaapp.fragments.NewsFragment

/**
 * "Later": ads come back on, so the prompt is due again on a later third page.
 */
class RateNeutralListener(private val fragment: NewsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.app?.adsEnabled = true
        fragment.app?.logAction("rate_app_later_from_news_fragment")
    }
}
