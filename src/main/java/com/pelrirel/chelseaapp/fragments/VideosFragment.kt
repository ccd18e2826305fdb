/*
 * Shows a paged list of video news items and opens a chosen item in VideoActivity.
 * onActivityCreated wraps videoList in a NewsAdapter and requests page 1. loadVideos sends the
 * page counter to the news service. Each successful reply appends its items to videoList, sets the
 * adapter's load-more flag from whether the page had items, and advances page. The adapter's
 * onLoadMore then requests the next page. The fields page, videoList and hasLoaded are shared by
 * the lifecycle methods, the visibility hint and the network callback.
 */
package com.pelrirel.chelseaapp.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrirel.chelseaapp.listeners.VideosRefreshListener
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.pelrirel.chelseaapp.App
import com.pelrirel.chelseaapp.BaseFragment
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.VideoActivity
import com.pelrirel.chelseaapp.helpers.DeviceInfo
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.Data
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.NewsAdapter
import com.pelrirel.chelseaapp.services.ServiceGenerator
import com.tuyenmonkey.mkloader.MKLoader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosFragment: BaseFragment(), NewsAdapter.OnNewsClickListener, NewsAdapter.OnLoadMoreListener {

    /**
     * This is the same list instance given to the adapter, so appending to it and calling
     * notifyDataSetChanged is how new items appear.
     */
    private var videoList: ArrayList<News>? = null
    private var adapter: NewsAdapter? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var loader: MKLoader

    private var hasLoaded = false
    /**
     * The page number sent with the next request. It starts at 1 and is raised only after a
     * successful reply.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onCreate $TAG")
        }

        super.onCreate(savedInstanceState)

        initialize()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onActivityCreated $TAG")
        }

        super.onActivityCreated(savedInstanceState)

        app?.logAction(TAG)

        videoList = ArrayList()

        // When app is null, the activity's application context is cast to App instead.
        adapter = NewsAdapter(this.app ?: activity!!.applicationContext as App, videoList)
        // The regular layout is chosen when the screen is at least 600dp wide: a 720dp tablet gets
        // it, a 360dp phone does not.
        adapter!!.setUseRegularLayout(DeviceInfo.getScreenWidthDp(activity!!) >= 600)
        adapter!!.setOnNewsClickListener(this)
        adapter!!.setOnLoadMoreListener(this)

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The first page is asked for once per view: page starts again for the new, empty list,
        // and hasLoaded keeps setUserVisibleHint from asking for it a second time.
        page = 1
        hasLoaded = true
        loadVideos()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // hasLoaded keeps this branch to the first time the tab becomes visible; before the view
        // exists there is no list to fill, and onActivityCreated asks for the first page.
        if (isVisibleToUser && !hasLoaded && view != null) {
            hasLoaded = true
            app?.logAction(TAG)
            loadVideos()
        }
    }

    private fun loadVideos() {
        // Only the first page swaps the list for the loader. Later pages load while the list stays
        // visible.
        if(page == 1) {
            recyclerView.visibility = View.GONE
            loader.visibility = View.VISIBLE
        }

        val service = ServiceGenerator.createService(AppNetworkService::class.java)

        val params = HashMap<String, String>()
        params["t"] = "limited"
        params["c"] = "sport"
        params["tag"] = "chelsea"
        // The page counter travels as the p parameter, so each call asks for whatever page
        // currently holds.
        params["p"] = page.toString()
        params["vt"] = "true"
        params["l"] = 20.toString()

        val call = service.fetchNews(ServiceGenerator.headers, params)
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, call.request().url().toString())
        }

        // The request runs asynchronously. page only changes inside onResponse, so a call that
        // fails or throws leaves it as it was, and the next load asks for the same page again.
        call.enqueue(object : Callback<Data> {
            override fun onFailure(call: Call<Data>, t: Throwable) {
                // The loader is hidden and the list is left as it is.
                loader.visibility = View.GONE

                app?.logAction("fetch_news_videos_fail")

                Crashlytics.logException(t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<Data>, response: Response<Data>) {
                try {
                    val raw = response.body()

                    if(resources.getBoolean(R.bool.debug)) {
                        Utils.logLongMessage(TAG, Gson().toJson(raw))
                    }

                    if(response.isSuccessful) {
                        val videos = raw?.newsList

                        videoList?.addAll(videos!!)
                        // An empty page passes false here, telling the adapter not to ask for
                        // more.
                        adapter?.setLoadMoreEnabled(videos!!.size > 0)
                        adapter?.notifyDataSetChanged()

                        if(page == 1) {
                            recyclerView.visibility = View.VISIBLE
                            loader.visibility = View.GONE
                        }

                        // For example, after page 1 arrives, the next onLoadMore sends p=2.
                        page++
                    } else {
                        // A reply that is not successful goes through the same path as a network
                        // failure.
                        onFailure(call, Exception("fetchNews(videos) response.isSuccessful == false"))
                    }

                } catch (e: Exception) {
                    // Any exception while handling the reply, such as a null body reaching the !!,
                    // is routed to onFailure as well.
                    onFailure(call, e)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onCreateView $TAG")
        }

        val fragmentView = inflater.inflate(R.layout.fragment_videos, container, false)

        recyclerView = fragmentView.findViewById(R.id.videos_recycler_view)
        swipeRefreshLayout = fragmentView.findViewById(R.id.videos_swipe_refresh_layout)
        loader = fragmentView.findViewById(R.id.loader)

        // The refresh listener is handed this fragment.
        swipeRefreshLayout.setOnRefreshListener(VideosRefreshListener(this))

        return fragmentView
    }

    /**
     * Starts the list again from the first page.
     */
    fun initialize() {
        // When this is called from onCreate on a new instance, videoList and adapter are still
        // null, so only the reset of page takes effect there.
        page = 1
        videoList?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        // page has already been advanced by the last successful reply, so this requests the next
        // page.
        loadVideos()
    }

    override fun onNewsClick(news: News) {
        val intent = Intent(activity, VideoActivity::class.java)
        // The first entry of news.videos is used as the URL, so the item needs at least one video.
        // The whole News object goes along as well.
        intent.putExtra("video_url", news.videos[0])
        intent.putExtra("news", news)
        startActivity(intent)

        app?.logAction("video_from_recycler")
    }

    companion object {
        val TAG: String = VideosFragment::class.java.simpleName
    }
}
