// Stand-in for Material's TabLayout (not served here): a row of tabs, one per page of the pager;
// a tap selects its page, and the tab of the current page is the selected one.
package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

open class TabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tabs = ArrayList<Tab>()

    inner class Tab(val position: Int, val view: FrameLayout) {
        fun setCustomView(customView: View?): Tab {
            view.removeAllViews()
            customView?.let { view.addView(it) }
            return this
        }
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun setupWithViewPager(pager: ViewPager?) {
        removeAllViews()
        tabs.clear()
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val view = FrameLayout(context)
            view.addView(TextView(context).apply { text = adapter.getPageTitle(i) })
            view.setOnClickListener { pager.currentItem = i }
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tabs.add(Tab(i, view))
        }
        val select = { current: Int -> tabs.forEach { it.view.isSelected = it.position == current } }
        pager.addOnPageSelected(select)
        select(pager.currentItem)
    }
}
