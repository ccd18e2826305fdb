/*
 * Checks how MainActivity starts. The seven tabs must come up with CHELSEA (index 2) selected and
 * the message layout gone, whether the remote config fetch succeeds or fails. On success the list
 * shows the backend's first Chelsea story, and the app holds the backend's ads level and source
 * ids.
 */
package com.pelrirel.chelseaapp

import android.view.View
import androidx.viewpager.widget.ViewPager
import backend.NewsBackend
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.pelrirel.chelseaapp.helpers.SettingsManager
import org.junit.Test

class StartTest : AppTest() {
    private val tabs = listOf("SOURCES", "FOOTBALL NEWS", "CHELSEA", "PREMIER LEAGUE", "TRANSFER NEWS", "ENGLAND NATIONAL TEAM", "VIDEOS")

    private fun startAndWaitForTabs(): MainActivity {
        val activity = startMain()
        val tabLayout = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(tabs, tabLayout.texts())
        assertEquals(2, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.message_layout).visibility)
        return activity
    }

    @Test
    fun fetchedConfigBuildsTabsWithChelseaNewsListed() {
        val activity = startAndWaitForTabs()
        waitFor { activity.findViewById<View>(R.id.view_pager).texts().contains("Chelsea story 1") }
        assertEquals("1", app.remoteConfig.getString("ads_level"))
        assertEquals(NewsBackend.sources.map { it.first }.toSet(), SettingsManager.getSources(app))
    }

    @Test
    fun failedFetchStillBuildsTabsOnStoredConfig() {
        System.setProperty("remote.config.url", NewsBackend.url + "no-such-config")
        try {
            startAndWaitForTabs()
            assertTrue(app.remoteConfig.getString("sources_json").isNotEmpty())
        } finally {
            NewsBackend.start()
        }
    }
}
