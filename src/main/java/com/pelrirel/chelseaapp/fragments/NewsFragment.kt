/*
 * Shows a paged news feed in a RecyclerView, fetched with Retrofit from AppNetworkService: either
 * the default feed or one filtered by a tag taken from the fragment arguments. onCreate reads the
 * type and topic flag, and onCreateView binds the views. onActivityCreated then builds the adapter
 * over newsList and either starts the first load or defers it. loadNews requests the page held in
 * `page`; its callback appends the results to the shared list, notifies the adapter and advances
 * the page, and the adapter's load-more callback calls loadNews again. For the default feed, the
 * first page also refills the App-wide news list, and reaching page 3 may show a rate-app dialog.
 */
package com.pelrirel.chelseaapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.rate.RateAppListener
import app.news.rate.RateNegativeListener
import app.news.rate.RateNeutralListener
import app.news.rate.SwipeRefreshListener
import com.crashlytics.android.Crashlytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pelrirel.chelseaapp.App
import com.pelrirel.chelseaapp.BaseFragment
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.activities.NewsActivity
import com.pelrirel.chelseaapp.helpers.DeviceInfo
import com.pelrirel.chelseaapp.helpers.SettingsManager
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

class NewsFragment : BaseFragment(), NewsAdapter.OnNewsClickListener, NewsAdapter.OnLoadMoreListener {
    /**
     * The adapter is given this same list, so appending to it and calling notifyDataSetChanged is
     * how each new page reaches the screen.
     */
    var newsList: ArrayList<News>? = null
    var adapter: NewsAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    private lateinit var loader: MKLoader
    /**
     * This may stay null; when set, it is shown once the first page has loaded.
     */
    var fab: FloatingActionButton? = null
    /**
     * Only setUserVisibleHint sets this, so an eager load from onActivityCreated leaves it false.
     */
    private var hasLoaded: Boolean = false
    private var isTopicMode: Boolean = false

    /**
     * "news" selects the default feed; any other value is sent as the tag of a limited request.
     */
    internal var newsType: String = "news"
    /**
     * This is the one-based number of the next page to request. It rises only after a successful
     * response, so after a failure the next loadNews asks for the same page again.
     */
    internal var page: Int = 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (resources.getBoolean(R.bool.debug))
            Log.i(TAG, "onActivityCreated " + TAG)

        super.onActivityCreated(savedInstanceState)

        app?.logAction(TAG)

        // A new view starts from the first page, in a new, empty list.
        page = 1
        newsList = ArrayList()

        // Falls back to the application context when the fragment has no App yet
        adapter = NewsAdapter(app ?: activity!!.applicationContext as App, newsList)
        // Screens 600dp wide or more use the regular item layout.
        adapter!!.setUseRegularLayout(DeviceInfo.getScreenWidthDp(activity!!) >= 600)
        adapter!!.setOnNewsClickListener(this)
        adapter!!.setOnLoadMoreListener(this)

        // recyclerView was assigned in onCreateView, which runs before this method.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // The default feed, or a topic fragment, loads as soon as it is created. Other tagged
        // types wait until setUserVisibleHint reports them visible, or load now when it did so
        // before the view existed.
        if (newsType == "news" || isTopicMode)
            loadNews()
        else
            setUserVisibleHint(userVisibleHint)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (resources.getBoolean(R.bool.debug))
            Log.i(TAG, "onCreate " + TAG)

        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // A missing type falls back to the default feed.
            newsType = arguments?.getString(typeKey) ?: "news"
            // getBoolean gives false when the key is absent, as in fragments made by newInstance.
            isTopicMode = arguments?.getBoolean(topicKey) ?: false
        }

        Log.i(TAG, newsType)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (resources.getBoolean(R.bool.debug))
            Log.i(TAG, "onCreateView " + TAG)

        val view = inflater.inflate(R.layout.fragment_news, container, false)

        recyclerView = view.findViewById(R.id.news_recycler_view)

        swipeRefreshLayout = view.findViewById(R.id.news_swipe_refresh_layout)
        loader = view.findViewById(R.id.loader)

        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshListener(this))

        return view
    }

    fun loadNews() {
        // On the first page the list is hidden behind the loader, and onResponse reverses this
        // once data arrives.
        if (page == 1) {
            recyclerView.visibility = View.GONE
            loader.visibility = View.VISIBLE

            if (newsType == "news")
                // The App-wide list is emptied here and refilled from this page in onResponse.
                app?.news!!.clear()
        } else if (page == 3) {
            if (app!!.shouldShowRatePrompt) {
                // The prompt is switched off before the dialog appears. Because
                // setCancelable(false) is set, the dialog closes only through one of its three
                // buttons.
                app!!.ratePromptEnabled = false

                val dialog = AlertDialog.Builder(activity!!)
                        .setTitle(getString(R.string.rate_app_dialog_title))
                        .setMessage(getString(R.string.rate_app_dialog_message))
                        .setPositiveButton(getString(R.string.rate_app_dialog_positive_btn), RateAppListener(this))
                        .setNegativeButton(getString(R.string.rate_app_dialog_negative_btn), RateNegativeListener(this))
                        .setNeutralButton(getString(R.string.rate_app_dialog_neutral_btn), RateNeutralListener(this))
                        .setCancelable(false)
                        .create()

                dialog.show()
            }
        }

        val service = ServiceGenerator.createService(AppNetworkService::class.java)
        val params = HashMap<String, String?>()

        if (newsType == "news") {
            // For example, type "news" sends t=default, while any other type sends t=limited along
            // with tag set to that type.
            params["t"] = "default"
        } else {
            params["t"] = "limited"
            params["tag"] = newsType
        }

        params["s"] = SettingsManager.joinSources(app!!)
        params["c"] = "sport"
        params["sc"] = "football"
        // After two successful pages, this sends "3".
        params["p"] = page.toString()
        params["dt"] = "light"
        // Asks for 20 items per page.
        params["l"] = 20.toString()

        val call = service.fetchNews(headers = ServiceGenerator.headers, params = params)

        if (resources.getBoolean(R.bool.debug))
            Log.i(TAG, call.request().url().toString())

        call.enqueue(object : Callback<Data> {
            override fun onResponse(call: Call<Data>, response: Response<Data>) {
                try {
                    val data = response.body()

                    if (resources.getBoolean(R.bool.debug))
                        Utils.logLongMessage(TAG, Gson().toJson(data))

                    if (response.isSuccessful) {
                        val fetched = data?.newsList

                        // A null list from the body makes the non-null assertion throw, which the
                        // catch below sends to onFailure.
                        newsList?.addAll(fetched!!)

                        // An empty page turns load-more off, so the adapter stops asking for more
                        // pages; any non-empty page keeps it on.
                        adapter?.setLoadMoreEnabled(fetched!!.size > 0)
                        adapter?.notifyDataSetChanged()

                        if (page == 1) {
                            if (newsType == "news") {
                                // The items at the first three ad positions go into the App-wide
                                // list first; a position past the end of a short page is skipped.
                                fetched!!.getOrNull(NewsAdapter.adPositions[0])?.let { app?.news!!.add(it) }
                                fetched.getOrNull(NewsAdapter.adPositions[1])?.let { app?.news!!.add(it) }
                                fetched.getOrNull(NewsAdapter.adPositions[2])?.let { app?.news!!.add(it) }
                                for (news in fetched!!) {
                                    // For example, with a 20-item page, the three ad-position
                                    // items come first and the loop then adds the first five
                                    // items, stopping when the list holds eight.
                                    if (app?.news!!.size >= 8) {
                                        break
                                    } else {
                                        app?.news!!.add(news)
                                    }
                                }
                            }

                            recyclerView.visibility = View.VISIBLE
                            loader.visibility = View.GONE

                            fab?.show()
                        }

                        // The page advances only here, after the new items were added.
                        page++
                    } else {
                        // A non-2xx response goes through the same failure path as a network
                        // error.
                        onFailure(call, Exception("fetchNews(news) response.isSuccessful == false"))
                    }
                }
                catch (e: Exception) {
                    // A missing body throws an exception here. It is routed to onFailure so the
                    // loader is hidden and the error reported, instead of crashing the callback.
                    onFailure(call, e)
                }
            }

            override fun onFailure(call: Call<Data>, t: Throwable) {
                // This hides the loader but does not make the list visible, so a failed first page
                // leaves the list area empty.
                loader.visibility = View.GONE

                app?.logAction("fetch_news_list_fail")

                Crashlytics.logException(t)
                t.printStackTrace()
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The hasLoaded flag makes the lazy load run once per fragment instance. The default feed
        // is excluded because onActivityCreated already loads it, and so is a fragment whose view
        // does not exist yet.
        if (isVisibleToUser && !hasLoaded && newsType != "news" && view != null) {
            hasLoaded = true

            app?.logAction(TAG)

            loadNews()
        }
    }

    override fun onNewsClick(news: News) {
        // The article is identified to NewsActivity only by its id, passed as the "news_id" extra.
        startActivity(Intent(activity, NewsActivity::class.java).putExtra("news_id", news.id))
        app?.logAction("article_from_recycler")
    }

    /**
     * The adapter calls this when more items are wanted; `page` already points at the next page.
     */
    override fun onLoadMore() {
        loadNews()
    }

    companion object {
        val TAG: String = NewsFragment::class.java.simpleName

        /**
         * This is the argument key for the type string, read back in onCreate.
         */
        var typeKey = "news_type"

        var topicKey = "news_topic"

        @JvmStatic
        fun newInstance(type: String): NewsFragment {
            val fragment = NewsFragment()

            val args = Bundle()
            args.putString(typeKey, type)
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun newInstanceWithTopic(type: String, hasTopic: Boolean): NewsFragment {
            val fragment = NewsFragment()

            val args = Bundle()
            args.putString(typeKey, type)
            args.putBoolean(topicKey, hasTopic)
            fragment.arguments = args

            return fragment
        }
    }
}
