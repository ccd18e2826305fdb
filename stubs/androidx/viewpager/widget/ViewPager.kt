// Stand-in for androidx.viewpager.widget.ViewPager (not served here): keeps the pages within
// offscreenPageLimit of the current one and shows the current page alone.
package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.abs

open class ViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pages = HashMap<Int, Any>()
    private var pageListeners = ArrayList<(Int) -> Unit>()

    var adapter: PagerAdapter? = null
        set(value) {
            field = value
            pages.clear()
            removeAllViews()
            populate()
        }

    var offscreenPageLimit: Int = 1
        set(value) {
            // Takes any value; AndroidX raises values below 1 to 1.
            field = value
            populate()
        }

    var currentItem: Int = 0
        set(value) {
            // Calls every listener even when the value is unchanged; AndroidX reports
            // onPageSelected only on a change.
            field = value
            populate()
            pageListeners.forEach { it(value) }
        }

    fun addOnPageSelected(listener: (Int) -> Unit) {
        pageListeners.add(listener)
    }

    private fun populate() {
        val adapter = adapter ?: return
        if (adapter.count == 0) return
        adapter.startUpdate(this)
        for (i in 0 until adapter.count) {
            val inRange = abs(i - currentItem) <= offscreenPageLimit
            if (inRange && i !in pages) pages[i] = adapter.instantiateItem(this, i)
            if (!inRange && i in pages) adapter.destroyItem(this, i, pages.remove(i)!!)
        }
        adapter.finishUpdate(this)
        val current = pages[currentItem] ?: return
        adapter.setPrimaryItem(this, currentItem, current)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (adapter.isViewFromObject(child, current)) VISIBLE else GONE
        }
    }
}
