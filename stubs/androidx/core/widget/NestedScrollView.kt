// Stand-in for androidx.core.widget.NestedScrollView (not served here), on the platform's ScrollView.
package androidx.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Extends ScrollView here; the AndroidX class extends FrameLayout and supports nested scrolling.
 */
open class NestedScrollView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnScrollChangeListener {
        fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChange(this, l, t, oldl, oldt)
    }
}
