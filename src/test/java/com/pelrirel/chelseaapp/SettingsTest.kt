/*
 * Drives MainActivity's SOURCES tab under Robolectric. One test switches a news source off, then
 * checks the stored source set and the FOOTBALL NEWS list after a pull. The other checks the
 * privacy policy link. Every test calls start first, because main, the pager getter and openTab
 * all need the activity that start creates.
 */
package com.pelrirel.chelseaapp

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.pelrirel.chelseaapp.activities.MainActivity
import com.pelrirel.chelseaapp.helpers.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    private lateinit var main: MainActivity
    private val pager get() = main.findViewById<View>(R.id.view_pager)

    private fun openTab(index: Int) {
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.view.performClick()
    }

    private fun start() {
        main = startMain()
        openTab(0)
    }

    @Test
    fun aSwitchPerSourceAndTurningOneOffDropsItsNewsOnRefresh() {
        start()
        val switches = pager.allViews().filterIsInstance<CompoundButton>().filter { it.isShown }
        // Sorted, so the order the switches are laid out in does not matter.
        assertEquals(listOf("Blues Daily", "Football Wire", "Pitch Report", "Shed End"), switches.map { it.text.toString() }.sorted())
        assertTrue(switches.all { it.isChecked })
        // Turns Blues Daily off, so its id must drop out of the stored set.
        switches.first { it.text == "Blues Daily" }.performClick()
        assertEquals(setOf("football-wire", "pitch-report", "shed-end"), SettingsManager.getSources(app))

        openTab(1)
        waitFor { pager.allViews().filterIsInstance<RecyclerView>().any { it.isShown && it.adapter!!.itemCount > 0 } }
        val swipe = pager.allViews().filterIsInstance<SwipeRefreshLayout>().first { it.isShown }
        // The pull refetches the list, which must now leave out the switched-off source.
        pull(swipe)
        waitFor { pager.allViews().filterIsInstance<RecyclerView>().any { it.isShown && it.adapter!!.itemCount > 0 } }
        val texts = swipe.texts()
        assertTrue(texts.contains("Football Wire"))
        assertFalse(texts.contains("Blues Daily"))
    }

    @Test
    fun thePrivacyPolicyOpens() {
        start()
        pager.findViewById<View>(R.id.settings_privacy_policy_title).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.getString(R.string.privacy_policy_url), intent.dataString)
    }
}
