/*
 * Builds the main screen's tabs once the Remote Config fetch completes. On success it activates
 * the fetched values, copies sources, regexes, ads level, comment loading and advert data into
 * settings and the app, then updates topics. On failure it only logs, and only when the debug flag
 * is set. In both cases it then attaches the pager adapter, sets the labels of the first seven
 * tabs and swaps the message layout for the tabs and pager.
 */
package app.newsui

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.MainActivity
import com.pelrirel.chelseaapp.helpers.SettingsManager
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.services.AppFragmentPagerAdapter

class RemoteConfigCompleteListener(val activity: MainActivity) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            // Activation must come before the reads below, or getString and the other getters
            // would return the previously active values instead of this fetch.
            activity.app.remoteConfig.activateFetched()

            SettingsManager.setSourcesJson(activity, activity.app.remoteConfig.getString("sources_json"))
            SettingsManager.setRegexesJson(activity, activity.app.remoteConfig.getString("regexes_json"))
            SettingsManager.setAdsLevel(activity, activity.app.remoteConfig.getLong("ads_level"))
            SettingsManager.setLoadComments(activity, activity.app.remoteConfig.getBoolean("load_comments"))
            activity.app.parseAdvert(activity.app.remoteConfig.getString("advert_json"))
            activity.app.updateTopics()
        } else {
            if (activity.resources.getBoolean(R.bool.debug)) {
                if (task.exception != null) {
                    Crashlytics.logException(task.exception)
                    task.exception!!.printStackTrace()
                }
            }
        }

        activity.findViewById<ViewPager>(R.id.view_pager).adapter = AppFragmentPagerAdapter(activity.supportFragmentManager)
        // A limit equal to the page count keeps every page alive off screen, so switching tabs
        // does not recreate them.
        activity.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = activity.findViewById<ViewPager>(R.id.view_pager).adapter!!.count

        // start on the third tab
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 2

        // Tabs exist only after this call, so the custom views below must be set afterwards; the
        // safe calls skip any index the adapter does not supply.
        activity.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(activity.findViewById<ViewPager>(R.id.view_pager))

        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.setCustomView(Utils.createTabView(activity, "sources"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.setCustomView(Utils.createTabView(activity, "news"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.setCustomView(Utils.createTabView(activity, "chelsea"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)?.setCustomView(Utils.createTabView(activity, "premier league"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)?.setCustomView(Utils.createTabView(activity, "transfers"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(5)?.setCustomView(Utils.createTabView(activity, "england football team"))
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(6)?.setCustomView(Utils.createTabView(activity, "videos"))

        // The pager is shown even after a failed fetch.
        activity.findViewById<LinearLayout>(R.id.message_layout).visibility = View.GONE
        activity.findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        activity.findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
    }
}
