/*
 * Supplies a ViewPager's seven pages: settings at 0, five news feeds built from query strings at 1
 * to 5, and videos at 6. FragmentPagerAdapter calls getItem only when it holds no fragment for a
 * position yet, so each page is created once and then reused.
 */
package com.pelrirel.chelseaapp.services

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.crashlytics.android.Crashlytics
import com.pelrirel.chelseaapp.fragments.NewsFragment
import com.pelrirel.chelseaapp.fragments.SettingsFragment
import com.pelrirel.chelseaapp.fragments.VideosFragment

class AppFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Exceptions thrown while finishing the fragment transaction are logged to Crashlytics and
     * swallowed instead of crashing the app.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Positions 0 to 6 must stay in step with getCount; any other position gets an empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SettingsFragment.newInstance()
            1 -> NewsFragment.newInstance("news")
            2 -> NewsFragment.newInstance("chelsea")
            3 -> NewsFragment.newInstance("premier league")
            4 -> NewsFragment.newInstance("transfers")
            5 -> NewsFragment.newInstance("england football team")
            6 -> VideosFragment()
            else -> Fragment()
        }
    }

    override fun getCount(): Int = 7

    companion object {
        var tag = AppFragmentPagerAdapter::class.java.simpleName
    }
}
