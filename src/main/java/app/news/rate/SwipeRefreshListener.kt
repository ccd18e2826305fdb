package app.news.rate

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.fragments.NewsFragment

/**
 * A pull reloads the tab from its first page and stops the refresh indicator.
 */
class SwipeRefreshListener(private val fragment: NewsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.page = 1
        fragment.newsList?.clear()
        fragment.adapter?.notifyDataSetChanged()
        fragment.loadNews()
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.news_swipe_refresh_layout)?.isRefreshing = false
        fragment.app?.logAction("refresh_news")
    }
}
