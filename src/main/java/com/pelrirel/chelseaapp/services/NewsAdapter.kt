/*
 * Feeds a RecyclerView with news cards mixed with AdMob banners at fixed positions.
 * getItemViewType returns the position itself, so onCreateViewHolder sees the position and picks
 * the layout there: an ad card, a headline card or the regular card. onBindViewHolder then fills
 * news cards and leaves ad cards alone. An ad sits at its list index, so the news item at that
 * index is not shown. Binding the item ten from the end calls the load-more listener, clicks go to
 * the news click listener, and App's ads level decides which ad slots are active.
 */
package com.pelrirel.chelseaapp.services

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pelrirel.chelseaapp.App
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.News

/**
 * news may be null; getItemCount then reports 0 and nothing is created or bound.
 */
class NewsAdapter(var app: App, var news: List<News>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater

    var newsClickListener: OnNewsClickListener? = null
    private var isLoadMoreEnabled = false
    private var useRegularLayout = false
    /**
     * Read at bind time together with app.shouldLoadComments to decide whether the comment count
     * is shown.
     */
    var showCommentsFlag = false
    var loadMoreListener: OnLoadMoreListener? = null

    init {
        layoutInflater = this.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Load-more starts enabled; setLoadMoreEnabled(false) stops further onLoadMore calls.
        isLoadMoreEnabled = true
    }

    interface OnNewsClickListener {
        fun onNewsClick(news: News)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        isLoadMoreEnabled = enabled
    }

    fun setOnNewsClickListener(listener: OnNewsClickListener?) {
        newsClickListener = listener
    }

    /**
     * When true, the default branch of onCreateViewHolder inflates the headline layout instead of
     * item_news_regular; only holders created afterwards are affected.
     */
    fun setUseRegularLayout(enabled: Boolean) {
        useRegularLayout = enabled
    }

    /**
     * viewType is the position, and the branches are checked in order: active ad slots, then every
     * sixth position, then digested items past position 1, then the default. Example: with
     * adsLevel 1, position 12 fails the ad branches and, since 12 % 6 == 0, gets the headline
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var newsHolder: NewsHolder

        when {
            // The first two ad slots (positions 1 and 5) need adsLevel above 0; the other three
            // need adsLevel above 1.
            app.adsLevel > 0 && viewType == adPositions[0] -> {
                val view = layoutInflater.inflate(R.layout.item_admob, parent, false)
                newsHolder = NewsHolder(view)
                // Each ad card builds its own AdView and starts loading the ad here, so a request
                // runs once per created holder, not on every bind.
                val adView = AdView(app)
                adView.adUnitId = app.getString(R.string.ad_unit_recycler_1)
                adView.adSize = AdSize.SMART_BANNER
                val p = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                adView.layoutParams = p
                adView.loadAd(Utils.createAdRequest(app.location))
                newsHolder.cardView.addView(adView)
            }
            app.adsLevel > 0 && viewType == adPositions[1] -> {
                val view = layoutInflater.inflate(R.layout.item_admob, parent, false)
                newsHolder = NewsHolder(view)
                val adView = AdView(app)
                adView.adUnitId = app.getString(R.string.ad_unit_recycler_2)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                val p = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                adView.layoutParams = p
                adView.loadAd(Utils.createAdRequest(app.location))
                newsHolder.cardView.addView(adView)
            }
            // Positions 12 and 30 are multiples of 6, so with adsLevel 1 they fall through to the
            // headline rule and get news. A slot only appears when the list is long enough to
            // reach it, e.g. position 30 needs at least 31 items.
            app.adsLevel > 1 && (viewType == adPositions[2] || viewType == adPositions[3] || viewType == adPositions[4]) -> {
                val view = layoutInflater.inflate(R.layout.item_admob, parent, false)
                newsHolder = NewsHolder(view)
                val adView = AdView(app)
                if (viewType == adPositions[2])
                    adView.adUnitId = app.getString(R.string.ad_unit_recycler_3)
                else if (viewType == adPositions[3])
                    adView.adUnitId = app.getString(R.string.ad_unit_recycler_4)
                else if (viewType == adPositions[4])
                    adView.adUnitId = app.getString(R.string.ad_unit_recycler_5)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                val p = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                adView.layoutParams = p
                adView.loadAd(Utils.createAdRequest(app.location))
                newsHolder.cardView.addView(adView)
            }
            // NOTE: every 6th card will be headline layout
            viewType % 6 == 0 -> {
                val view = layoutInflater.inflate(R.layout.item_news_headline, parent, false)
                newsHolder = NewsHolder(view)
            }
            // Position 0 never reaches this branch because the % 6 rule takes it, and the > 1
            // check excludes position 1. A null list makes the comparison false.
            news?.get(viewType)?.digested == true && viewType > 1 -> {
                // NOTE: second layout view for digested items
                val view = layoutInflater.inflate(R.layout.item_news_headline, parent, false)
                newsHolder = NewsHolder(view)
            }
            else -> {
                val id = if (useRegularLayout) R.layout.item_news_headline else R.layout.item_news_regular
                val view = layoutInflater.inflate(id, parent, false)
                newsHolder = NewsHolder(view)
            }
        }

        // NOTE: apply the regular typeface to the text views
        newsHolder.titleView.typeface = Utils.getTypeface(app, "typeface_regular")
        // These lines also run for ad cards, which is one reason the ad layout must carry the text
        // view ids.
        newsHolder.sourceView.typeface = Utils.getTypeface(app, "typeface_regular")
        newsHolder.timeView.typeface = Utils.getTypeface(app, "typeface_regular")
        newsHolder.commentsView.typeface = Utils.getTypeface(app, "typeface_regular")

        return newsHolder
    }

    override fun getItemCount(): Int {
        return news?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a NewsHolder.
        val newsHolder = holder as NewsHolder
        val news: News?

        if (app.adsLevel == 0L || !adPositions.contains(position) || (app.adsLevel == 1L && position !in adPositions.take(2))) {
            // Data is bound unless onCreateViewHolder made an ad card for the position: the first
            // two slots when adsLevel is 1, all five above 1. Ad cards keep their AdView and get
            // no news data.
            news = this.news?.get(position)

            // news is null only when the adapter's list is null; the card then stays as inflated.
            if (news != null) {
                // NOTE: set data to the news layout
                newsHolder.titleView.text = news.title
                Utils.loadImage(app.getSourceIcon(news.source), newsHolder.sourceIconView, false, null)
                newsHolder.sourceView.text = app.getSourceDisplay(news.source)
                // news.date must be set here; the !! throws otherwise. formatTimeAgo gets epoch
                // milliseconds from Date.time.
                newsHolder.timeView.text = Utils.formatTimeAgo(news.date!!.time)
                // The comment count shows only when comments are loaded at all and they were
                // turned on for this adapter.
                if (app.shouldLoadComments && showCommentsFlag) {
                    newsHolder.commentsView.text = "Comments (" + news.scCount + ")"
                    newsHolder.commentsView.visibility = View.VISIBLE
                } else newsHolder.commentsView.visibility = View.GONE
                // NOTE: load image for first news or images from the news CDN
                if (position == 0 || news.image.contains("cdn.newsfeed.example")) {
                    // Only position 0 and images whose URL contains the CDN host are loaded; every
                    // other card hides its image card.
                    val url = Utils.resizeImageUrl(news.image, 2)
                    Utils.loadImage(url, newsHolder.imageView, false, null)
                } else newsHolder.imageCard.visibility = View.GONE
                // The lambda captures the item bound in this call, so a click reports it. With no
                // listener set, a click does nothing.
                newsHolder.cardView.setOnClickListener { newsClickListener?.onNewsClick(news) }
            }
        }

        // NOTE: detect when the tenth item from the end is bound
        // NOTE: call load more callback interface
        if (isLoadMoreEnabled && position == itemCount - 10)
            // Example: with 30 items the callback fires when position 20 is bound. With fewer than
            // 10 items, itemCount - 10 is negative and it never fires. It fires again each time
            // that position is rebound while load-more stays enabled.
            loadMoreListener?.onLoadMore()
    }

    // NOTE: the position serves as view type so ad and headline layouts can be chosen per position
    override fun getItemViewType(position: Int): Int = position

    /**
     * Serves news and ad layouts alike; ad cards use only cardView, to which their AdView is
     * added.
     */
    class NewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView
        var layout: RelativeLayout
        var imageCard: CardView
        var titleView: AppCompatTextView
        var imageView: AppCompatImageView
        var sourceView: AppCompatTextView
        var sourceIconView: AppCompatImageView
        var timeView: AppCompatTextView
        var commentsView: AppCompatTextView

        init {
            // Every layout inflated above must contain all of these ids, including the ad layout,
            // or the lookup throws.
            cardView = itemView.findViewById<CardView>(R.id.news_card_view)
            layout = itemView.findViewById<RelativeLayout>(R.id.news_layout)
            imageCard = itemView.findViewById<CardView>(R.id.news_image_card)
            titleView = itemView.findViewById<AppCompatTextView>(R.id.news_title)
            imageView = itemView.findViewById<AppCompatImageView>(R.id.news_image)
            sourceView = itemView.findViewById<AppCompatTextView>(R.id.news_source)
            sourceIconView = itemView.findViewById<AppCompatImageView>(R.id.news_source_icon)
            timeView = itemView.findViewById<AppCompatTextView>(R.id.news_time)
            commentsView = itemView.findViewById<AppCompatTextView>(R.id.news_comments)
        }
    }

    companion object {
        val tag = NewsAdapter::class.java.simpleName
        /**
         * List positions reserved for ad cards, matching ad unit strings 1 to 5 in order.
         */
        val adPositions = intArrayOf(1, 5, 12, 20, 30)
    }
}
