package app.news.rate

import android.content.DialogInterface
import com.pelrirel.chelseaapp.fragments.NewsFragment
import com.pelrirel.chelseaapp.helpers.SettingsManager

/**
 * "No, thanks": the prompt is answered for good, so it is stored as rated.
 */
class RateNegativeListener(private val fragment: NewsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SettingsManager.setAppRated(fragment.activity!!)
        fragment.app?.logAction("rate_app_negative_from_news_fragment")
    }
}
