// Stand-in for androidx.swiperefreshlayout (not served here): a downward drag that starts with the
// content at its top sets refreshing and calls the OnRefreshListener.
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class SwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnRefreshListener {
        fun onRefresh()
    }

    private var listener: OnRefreshListener? = null
    private var downY = -1f

    /**
     * A plain flag here; AndroidX also shows or hides its spinner when this is set.
     */
    var isRefreshing = false

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = if (getChildAt(0)?.canScrollVertically(-1) == true) -1f else event.y
            MotionEvent.ACTION_MOVE -> if (downY >= 0 && !isRefreshing && event.y - downY > PULL_DISTANCE) {
                downY = -1f
                isRefreshing = true
                listener?.onRefresh()
            }
        }
        super.dispatchTouchEvent(event)
        return true
    }

    companion object {
        const val PULL_DISTANCE = 100f
    }
}
