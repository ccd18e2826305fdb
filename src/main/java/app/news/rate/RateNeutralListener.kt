package app.news.rate

import android.content.DialogInterface
import com.pelrirel.chelseaapp.fragments.NewsFragment

/**
 * "Later": the prompt is enabled again, so it is due again on a later third page.
 */
class RateNeutralListener(private val fragment: NewsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.app?.ratePromptEnabled = true
        fragment.app?.logAction("rate_app_later_from_news_fragment")
    }
}
