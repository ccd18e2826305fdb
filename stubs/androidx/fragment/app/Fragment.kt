// Stand-in for androidx.fragment (not served here): the platform's Fragment and FragmentManager,
// and a FragmentPagerAdapter that adds each page's fragment to the pager.
package androidx.fragment.app

import android.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

open class Fragment : android.app.Fragment()

typealias FragmentManager = android.app.FragmentManager

abstract class FragmentPagerAdapter(private val fragmentManager: FragmentManager) : PagerAdapter() {
    private var transaction: FragmentTransaction? = null
    private var primary: Fragment? = null

    abstract fun getItem(position: Int): Fragment

    /**
     * Always adds a new getItem fragment; AndroidX first reattaches one already tagged for this
     * position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = getItem(position)
        fragment.userVisibleHint = false
        val tx = transaction ?: fragmentManager.beginTransaction().also { transaction = it }
        tx.add(container.id, fragment, "android:switcher:${container.id}:$position")
        return fragment
    }

    /**
     * Removes the fragment, where AndroidX detaches it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val tx = transaction ?: fragmentManager.beginTransaction().also { transaction = it }
        tx.remove(obj as Fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        if (fragment !== primary) {
            primary?.userVisibleHint = false
            fragment.userVisibleHint = true
            primary = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Fragment).view === view
}
