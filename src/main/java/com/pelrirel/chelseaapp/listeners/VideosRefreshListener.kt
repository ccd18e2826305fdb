package com.pelrirel.chelseaapp.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.fragments.VideosFragment

/**
 * A pull reloads the videos from their first page and stops the refresh indicator.
 */
class VideosRefreshListener(private val fragment: VideosFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.initialize()
        fragment.onLoadMore()
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.videos_swipe_refresh_layout)?.isRefreshing = false
    }
}
