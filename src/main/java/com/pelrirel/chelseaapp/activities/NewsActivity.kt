/*
 * Shows one news article, fetched by the id passed in the launching intent, and lets the reader
 * post a comment on it. onCreate reads the id and calls loadNews, which fetches the article
 * asynchronously and stores the first result in news. populateViews then fills the layout from
 * news: header, image, ad slots chosen by the app's ad level, article paragraphs with gallery and
 * video buttons, topics, the first two comments, and a list of other news. submitComment validates
 * the form, posts the comment and, on success, appends it locally and opens CommentsActivity. The
 * floating action button is shown or hidden by scroll direction, but only once the comments
 * section has been set up.
 */
package com.pelrirel.chelseaapp.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.newsui.AdvertClickListener
import app.news.ui.listeners.AllCommentsClickListener
import app.newsui.ArticleVideoClickListener
import app.newsui.ArticleVideoPlayClickListener
import app.news.ui.listeners.CommentClickListener
import app.news.ui.listeners.FabClickListener
import app.news.ui.listeners.FullStoryClickListener
import app.news.ui.listeners.GalleryFooterClickListener
import app.news.ui.listeners.NewsClickListener
import app.newsui.NewsCommentSendClickListener
import app.news.ui.listeners.OpenGalleryClickListener
import app.newsui.OpenImageClickListener
import app.newsui.ReportNewsLongClickListener
import app.newsui.ShareNewsClickListener
import app.news.ui.listeners.TopicClickListener
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.fragments.NewsFragment
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.Data
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.ServiceGenerator
import kotlinx.android.synthetic.main.activity_news.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsActivity : BaseActivity(), NestedScrollView.OnScrollChangeListener {


    companion object {
        /**
         * Tag for log output and for the action name passed to app.logAction in onCreate.
         */
        val logTag = NewsActivity::class.java.simpleName
    }

    /**
     * The loaded article. It stays null until loadNews succeeds with a non-empty list, and
     * populateViews and submitComment both read it.
     */
    var news: News? = null

    /**
     * Id of the article to fetch. It is sent as the "id" request parameter.
     */
    var newsId: Long? = null


    override fun onBackPressed() {
        super.onBackPressed()
        //Animate transitions for back
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }


    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news)

        //Animate transitions on enter
        overridePendingTransition(R.anim.enter_screen, R.anim.exit_screen)

        // Records the screen opening under the class name before any loading starts.
        app.logAction(logTag)


        val extras = intent.extras
        // Bundle.getLong returns 0 for a missing key, so newsId is null only when the intent
        // carries no extras at all.
        newsId = extras?.getLong("news_id")


        if (newsId != null) {

            // The loader stays visible and the scroll view hidden until populateViews runs, so a
            // failed fetch leaves the screen in its loading state.
            loadNews()
        }
    }


    override fun onDestroy() {
        // The inline AdView from the layout and the added top and bottom ads are destroyed before
        // the activity goes away.
        findViewById<AdView>(R.id.ad_view)?.destroy()
        (findViewById<RelativeLayout>(R.id.news_ad_layout)?.getChildAt(0) as? AdView)?.destroy()
        (findViewById<RelativeLayout>(R.id.ad_view_top_layout)?.getChildAt(0) as? AdView)?.destroy()
        super.onDestroy()
    }




    /**
     * Builds a single-article request and handles the reply on the Retrofit callback. Only a
     * successful, non-empty reply reaches populateViews; every error path ends in the local
     * onFailure, which logs and reports the error without changing any view.
     */
    fun loadNews() {

        val service = ServiceGenerator.createService(AppNetworkService::class.java)
        val params = HashMap<String, String>()
        params["t"] = "single"
        // The "!!" holds because onCreate calls loadNews only after checking newsId for null.
        params["id"] = newsId!!.toString()
        params["tag"] = "chelsea"
        val call = service.fetchNews(ServiceGenerator.headers, params)

        // In debug builds the full request URL is logged so the query parameters can be checked.
        if (resources.getBoolean(R.bool.debug)) {
            Log.i(logTag, call.request().url().toString())
        }

        call.enqueue(object : Callback<Data> {
            override fun onFailure(call: Call<Data>, t: Throwable) {
                app.logAction("fetch_single_news_fail")
                Crashlytics.logException(t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<Data>, response: Response<Data>) {
                try {
                    // The body can be null for an unsuccessful response, which is why the debug
                    // dump and the list lookup below use safe calls.
                    val data = response.body()

                    if (resources.getBoolean(R.bool.debug)) {
                        Utils.logLongMessage(NewsFragment.TAG, Gson().toJson(data))
                    }

                    if (response.isSuccessful) {
                        // Only the first entry of newsList is used; an empty list throws here and
                        // the catch below routes it to onFailure, while a null body or list leaves
                        // news null and nothing is shown.
                        news = data?.newsList?.get(0)

                        if (news != null) {
                            populateViews()
                        }
                    } else {
                        // Calls the local onFailure directly, so a non-2xx reply is logged and
                        // reported like a network error.
                        onFailure(call, Exception("fetchNews() response.isSuccessful == false"))
                    }
                } catch (e: Exception) {
                    onFailure(call, e)
                }
            }
        })
    }


    fun createDivider(): View {
        // Inflating with all_comments as the parent but not attaching it gives the view
        // LinearLayout.LayoutParams, which is what makes the cast on the next line work. The
        // caller adds the view itself.
        val divider = LayoutInflater.from(this).inflate(R.layout.divider_layout, all_comments, false)
        val dividerParams = divider.layoutParams as LinearLayout.LayoutParams
        // Margins are converted from dp: 100dp left and right and 10dp above and below, so the
        // divider is a short centred line between comments.
        dividerParams.setMargins(Utils.dipToPixels(this, 100f), Utils.dipToPixels(this,
                10f), Utils.dipToPixels(this, 100f), Utils.dipToPixels(this, 10f))
        return divider
    }


    /**
     * Uses the AdView already declared in the layout rather than creating one. Both it and its
     * placeholder are hidden until this runs at ad level 3 or more.
     */
    fun showInlineAd() {
        val adView = findViewById<AdView>(R.id.ad_view)
        adView.loadAd(Utils.createAdRequest(app.location))
        adView.visibility = View.VISIBLE

        findViewById<View>(R.id.ad_view_placeholder).visibility = View.VISIBLE
    }




    @Suppress("DEPRECATION") fun addBottomAd() {
        // The AdView is built with the app object as its context. The request carries app.location
        // for targeting.
        val adView = AdView(app)
        adView.adUnitId = getString(R.string.ad_unit_activity_news_bottom)


        // MEDIUM_RECTANGLE is a fixed-size unit, centred in a full-width container that wraps its
        // height.
        adView.adSize = AdSize.MEDIUM_RECTANGLE


        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        adView.layoutParams = params


        val request = Utils.createAdRequest(app.location)
        adView.loadAd(request)

        // The new AdView becomes a child of news_ad_layout. onDestroy later finds it as child 0,
        // and the container is made visible only here.
        findViewById<RelativeLayout>(R.id.news_ad_layout).addView(adView)
        findViewById<RelativeLayout>(R.id.news_ad_layout).visibility = View.VISIBLE
    }

    @Suppress("DEPRECATION") fun addTopAd() {
        val adView = AdView(app)
        // Same construction as addBottomAd, but with a different unit id and the SMART_BANNER
        // size.
        adView.adUnitId = getString(R.string.ad_unit_activity_news_top)
        adView.adSize = AdSize.SMART_BANNER


        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        adView.layoutParams = params


        val request = Utils.createAdRequest(app.location)
        adView.loadAd(request)

        // The container's visibility is left as the layout declares it, unlike the bottom ad slot.
        findViewById<RelativeLayout>(R.id.ad_view_top_layout).addView(adView)

    }


    /**
     * Returns false when validation fails and a warning snackbar is shown; returns true once the
     * request has been queued, before its outcome is known.
     */
    fun submitComment(): Boolean {
        val name = comment_username.text.toString().trim()
        val message = comment_message.text.toString().trim()


        // Both fields are checked after trimming. For example, "  Al " becomes "Al", length 2, and
        // is rejected by the name rule before the message is looked at.
        if (name.length < 3) {
            val warning = Snackbar.make(news_layout, R.string.message_warning_comments_name,
                    Snackbar.LENGTH_LONG)
            warning.setAction(R.string.label_ok, View.OnClickListener { warning.dismiss() })
            warning.setActionTextColor(ContextCompat.getColor(this, R.color.main_color))
            warning.show()
            return false
        } else if (message.length < 5) {
            val warning = Snackbar.make(news_layout, R.string.message_warning_comments_text,
                    Snackbar.LENGTH_LONG)
            warning.setAction(R.string.label_ok, View.OnClickListener { warning.dismiss() })
            warning.setActionTextColor(ContextCompat.getColor(this, R.color.main_color))
            warning.show()
            return false
        } else {
            // Disabling the button blocks duplicate posts while the request is in flight. Only
            // onFailure re-enables it; the success path leaves the screen for CommentsActivity.
            comment_send.isEnabled = false
            // Builds the local copy in the format createCommentView parses. The timestamp is this
            // device's clock, not anything returned by the server.
            val comment = name + "[::]" + message + "[::]" + System.currentTimeMillis()


            val service = ServiceGenerator.createService(AppNetworkService::class.java)
            val params = HashMap<String, String>()
            // Requires news to be loaded; the "!!" throws if the send button is pressed before
            // populateViews ran.
            params["newsId"] = news!!.id.toString()
            params["username"] = name
            params["message"] = message

            // The server only gets the three plain fields. The combined string stays local and is
            // used for the view and the extra passed on.
            service.postComment(params).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Undoes the sending state: hides the progress indicator, shows and re-enables
                    // the send button, then explains the error in a snackbar.
                    comment_sending_progress.visibility = View.GONE
                    comment_send.visibility = View.VISIBLE
                    comment_send.isEnabled = true
                    app.logAction("post_comment_fail")

                    val warning = Snackbar.make(news_layout,
                            R.string.message_error_sending_comment, Snackbar.LENGTH_LONG)
                    warning.setAction(R.string.label_ok, View.OnClickListener { warning.dismiss() })
                    warning.setActionTextColor(ContextCompat.getColor(this@NewsActivity, R.color.main_color))
                    warning.show()
                    Crashlytics.logException(t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        if (response.isSuccessful) {

                            // A divider goes before the new comment only when earlier comments
                            // exist. With an empty list, the first comment is added with no
                            // divider above it.
                            if (news?.simpleComments == null || news?.simpleComments?.size != 0) {
                                all_comments.addView(createDivider())
                            }

                            // Appending to news before starting CommentsActivity means the "news"
                            // extra already carries the new comment.
                            news?.simpleComments?.add(comment)
                            // The comment view is added directly to all_comments, so the section
                            // shows it without reloading the article.
                            all_comments.addView(createCommentView(comment))
                            no_comments_msg.visibility = View.GONE
                            all_comments.visibility = View.VISIBLE
                            // Hiding the footer after posting matches the state of a list that now
                            // has at least one comment.
                            comments_footer.visibility = View.GONE
                            startActivity(Intent(this@NewsActivity,
                                    CommentsActivity::class.java)
                                    .putExtra("news", news)
                                    .putExtra("comment_posted", true))
                        } else {
                            // A non-2xx reply goes through the same path as a network error, which
                            // restores the send button.
                            onFailure(call,
                                    Exception("postComment() response.isSuccessful == false"))
                        }
                    } catch (e: Exception) {
                        onFailure(call, e)
                    }


                }
            })

            return true
        }

    }


    /**
     * Does nothing when news is null. The local news shadows the property, so the whole body works
     * on one non-null snapshot.
     */
    fun populateViews() {
        news?.let { news ->

            news_title.typeface = Utils.getTypeface(this, "typeface_regular")
            news_description.typeface = Utils.getTypeface(this, "typeface_regular")
            news_info.typeface = Utils.getTypeface(this, "typeface_regular")
            news_share.typeface = Utils.getTypeface(this, "typeface_bold")
            news_subcategory.typeface = Utils.getTypeface(this, "typeface_bold")
            news_full_story.typeface = Utils.getTypeface(this, "typeface_bold")

            // The category title and icon both come from the subcategory value through Utils
            // helpers.
            news_subcategory.text = Utils.getCategoryTitle(news.subcategory)
                    .toUpperCase()
            val categoryIcon = Utils.getCategoryIcon(news.subcategory)
            Utils.loadResourceImage(categoryIcon, news_subcategory_icon, null)
            news_title.text = news.title
            // An empty intro hides the description view. Otherwise the intro is shown there, and
            // the paragraph loop below skips a first part that repeats it.
            if (news.getIntro().isEmpty()) {
                news_description.visibility = View.GONE
            } else {
                news_description.text = news.getIntro()
            }
            Utils.loadImage(app.getSourceIcon(news.source), news_source_icon, false, null)
            // Builds a "source | time ago" line. The "!!" assumes every loaded article has a date.
            news_info.text = String.format("%s | %s", app.getSourceDisplay(news.source),
                    Utils.formatTimeAgo(news.date!!.time))


            // Only image URLs without the given host prefix are loaded. Both branches end by
            // hiding the loader and showing the scroll view, and a load error hides the image
            // block the same way the else branch does.
            if (!news.image.contains("http://media-host.example/")) {
                // The second argument to resizeImageUrl selects the size for this large header
                // image; the latest-news cards use 3.
                Utils.loadImage(Utils.resizeImageUrl(news.image, 1), news_image, false,
                        object : com.squareup.picasso.Callback {
                            override fun onError() {
                                loader.visibility = View.GONE
                                scroll_view.visibility = View.VISIBLE
                                news_image_layout.visibility = View.GONE
                            }

                            override fun onSuccess() {
                                loader.visibility = View.GONE
                                scroll_view.visibility = View.VISIBLE
                            }
                        })
            } else {
                loader.visibility = View.GONE
                scroll_view.visibility = View.VISIBLE
                news_image_layout.visibility = View.GONE
            }


            if (resources.getBoolean(R.bool.debug)) {
                // The long-press report action is attached to the share button in debug builds
                // only.
                news_share.setOnLongClickListener(ReportNewsLongClickListener(this))
            }

            news_share.setOnClickListener(ShareNewsClickListener(this))

            news_image.setOnClickListener(OpenImageClickListener(this))

            news_full_story.setOnClickListener(FullStoryClickListener(this))


            // The house banner is shown only when the app's advert says so. It stays hidden if its
            // image fails to load, and it becomes clickable only when the advert has a link.
            app.advert?.apply {
                if (shouldShowAd()) {
                    Utils.loadImage(image, banner, false, object : com.squareup.picasso.Callback {
                        override fun onError() {
                            banner.visibility = View.GONE
                        }

                        override fun onSuccess() {
                            banner.visibility = View.VISIBLE
                        }
                    })

                    if (link.isNotEmpty()) {
                        banner.setOnClickListener(AdvertClickListener(this@NewsActivity))
                    }
                }
            }


            // The three ad slots are added cumulatively by the value of adsLevel: above 0
            // the bottom ad, above 1 also the inline ad, above 2 also the top ad; e.g. a value of
            // 2 gives bottom and inline only.
            if (app.adsLevel > 0) {
                addBottomAd()
            }

            if (app.adsLevel > 1) {
                showInlineAd()
            }

            if (app.adsLevel > 2) {
                addTopAd()
            }


            // Each non-empty part becomes its own text view. A part that equals the intro is
            // skipped only at index 0, since the description view already shows it there.
            if (news.getArticleParts().isNotEmpty()) {
                for (i in 0 until news.getArticleParts().size) {
                    val part = news.getArticleParts()[i]

                    if (part.isNotEmpty()) {
                        if (i > 0 || part != news.getIntro()) {
                            val textView = AppCompatTextView(this)
                            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            // These margins and the 22f text size are raw values, not converted
                            // from dp as createDivider does.
                            params.setMargins(0, 10, 0, 20)
                            textView.layoutParams = params
                            textView.textSize = 22f
                            textView.setTextColor(ContextCompat.getColor(this, R.color.black))

                            var font = "typeface_regular"

                            // Parts that Utils reports as containing quotes or dashes are set in
                            // italics.
                            if (Utils.containsQuotesOrDashes(part)) {
                                font = "typeface_italic"
                            }

                            textView.typeface = Utils.getTypeface(this, font)

                            textView.text = part

                            news_text_layout.addView(textView)
                        }


                        // A button is inserted right after the first paragraph. Images take
                        // precedence; a video button appears there only when there are no images
                        // and more than six parts. For example, with 7 parts and one video, there
                        // is a video button here and another at the end.
                        if (i == 0) {

                            if (news.images.isNotEmpty()) {
                                val view = createActionButton(R.string.message_watch_gallery,
                                        R.drawable.ic_photo)
                                view.setOnClickListener(OpenGalleryClickListener(this))
                                news_text_layout.addView(view)
                            } else if (news.videos.isNotEmpty()) {
                                if (news.getArticleParts().size > 6) {
                                    val view = createActionButton(R.string.message_watch_video,
                                            R.drawable.ic_video)
                                    view.setOnClickListener(ArticleVideoClickListener(this))
                                    news_text_layout.addView(view)
                                }
                            }
                        }
                    }
                }
            } else {
                // With no article parts, the description is moved from news_layout into the text
                // column so the intro reads as the body.
                news_layout.removeView(news_description)
                news_text_layout.addView(news_description)
            }


            //VIDEO
            if (news.videos.isNotEmpty()) {
                // Added after all paragraphs whenever the article has videos, regardless of the
                // button inserted after the first paragraph.
                val view = createActionButton(R.string.message_watch_video, R.drawable.ic_video)

                view.setOnClickListener(ArticleVideoPlayClickListener(this))
                news_text_layout.addView(view)
            }

            //GALLERY
            if (news.images.size > 2) {
                // The footer gallery button needs at least 3 images, while the in-text button
                // after the first paragraph needs only 1.
                val view = createActionButton(R.string.message_watch_gallery, R.drawable.ic_photo)
                view.setOnClickListener(GalleryFooterClickListener(this))
                news_text_layout.addView(view)
            }

            //TOPICS
            if (news.tags.size > 1) {
                topics_title.typeface = Utils.getTypeface(this, "typeface_bold")

                for (tag in news.tags) {
                    topics_layout.addView(createTopicButton(tag))
                }

                topics_container.visibility = View.VISIBLE
            } else {
                topics_container.visibility = View.GONE
            }

            //COMMENTS
            if (app.shouldLoadComments) {
                all_comments_title.typeface = Utils.getTypeface(this, "typeface_regular")
                comment_username.typeface = Utils.getTypeface(this, "typeface_regular")
                comment_message.typeface = Utils.getTypeface(this, "typeface_regular")
                comment_send.typeface = Utils.getTypeface(this, "typeface_regular")


                //ADD SUBMIT COMMENT LISTENER
                comment_send.setOnClickListener(NewsCommentSendClickListener(this))


                if (news.simpleComments.isEmpty()) {
                    no_comments_msg.visibility = View.VISIBLE
                    no_comments_msg.typeface = Utils.getTypeface(this, "typeface_regular")
                } else {
                    all_comments.visibility = View.VISIBLE

                    // The "all comments" button appears only when there are more comments than the
                    // two previewed here.
                    if (news.simpleComments.size > 2) {
                        all_comments_btn.visibility = View.VISIBLE
                        all_comments_btn.typeface = Utils.getTypeface(this, "typeface_regular")
                        all_comments_btn.setOnClickListener(AllCommentsClickListener(this))
                    }


                    // Previews at most the first two comments, with one divider between them. For
                    // example, 3 comments give c0, divider, c1, plus the all-comments button.
                    for (i in 0 until news.simpleComments.size) {
                        if (i == 2) {
                            break
                        }

                        all_comments.addView(createCommentView(news.simpleComments[i]))

                        if (i == 0) {
                            if (news.simpleComments.size > 1) {
                                all_comments.addView(createDivider())
                            }
                        }
                    }
                }

                comments_layout.visibility = View.VISIBLE
                fab.visibility = View.VISIBLE
                fab.setOnClickListener(FabClickListener(this))

                // Registering here is what makes onScrollChange drive the fab, and it happens only
                // after the fab has been made visible.
                scroll_view.setOnScrollChangeListener(this)
            }


            //LATEST NEWS
            for (n in app.news) {
                latest_news_layout.addView(createNewsItemView(n))
            }
        }
    }


    /**
     * Margins and padding are in raw pixels. The click listener receives the topic text itself.
     */
    fun createTopicButton(topic: String): Button {
        val topicButton = AppCompatButton(this)
        topicButton.text = topic
        topicButton.typeface = Utils.getTypeface(this, "typeface_bold")
        topicButton.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color))
        topicButton.setTextColor(ContextCompat.getColor(this, R.color.white_smooth))
        topicButton.setPadding(50, 5, 50, 5)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMarginStart(0)
        params.setMarginEnd(20)
        topicButton.layoutParams = params
        topicButton.setOnClickListener(TopicClickListener(this, topic))
        return topicButton
    }


    fun createNewsItemView(news: News): View {
        // Inflated against latest_news_layout but not attached, so it gets LinearLayout params.
        // The caller adds it to the layout.
        val itemView = LayoutInflater.from(this).inflate(R.layout.item_news_regular, latest_news_layout, false)

        val cardView = itemView.findViewById<CardView>(R.id.news_card_view)
        val imageCard = itemView.findViewById<CardView>(R.id.news_image_card)
        val title = itemView.findViewById<AppCompatTextView>(R.id.news_title)
        val image = itemView.findViewById<AppCompatImageView>(R.id.news_image)
        val source = itemView.findViewById<AppCompatTextView>(R.id.news_source)
        val sourceIcon = itemView.findViewById<AppCompatImageView>(R.id.news_source_icon)
        val time = itemView.findViewById<AppCompatTextView>(R.id.news_time)
        val comments = itemView.findViewById<AppCompatTextView>(R.id.news_comments)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 20)
        itemView.layoutParams = params

        title.typeface = Utils.getTypeface(this, "typeface_regular")
        source.typeface = Utils.getTypeface(this, "typeface_regular")
        time.typeface = Utils.getTypeface(this, "typeface_regular")
        // The time and comment count are hidden on these cards, although the time text is still
        // filled in below.
        time.visibility = View.GONE
        comments.visibility = View.GONE

        title.text = news.title
        Utils.loadImage(app.getSourceIcon(news.source), sourceIcon, false, null)
        source.text = app.getSourceDisplay(news.source)
        time.text = Utils.formatTimeAgo(news.date!!.time)

        // Only images whose URL contains the given host are shown, resized with size argument 3.
        // Otherwise the image card is hidden.
        if (news.image.contains("cdn.media-host.example")) {
            Utils.loadImage(Utils.resizeImageUrl(news.image, 3), image, false, null)
        } else {
            imageCard.visibility = View.GONE
        }

        // Clicking the card passes this item's News to the listener, not the article currently on
        // screen.
        cardView.setOnClickListener(NewsClickListener(this, news))

        return itemView
    }


    /**
     * Takes a string resource id and a drawable id. The icon goes at the start, the text is
     * upper-cased, and the caller attaches the click listener and adds the view.
     */
    fun createActionButton(text: Int, iconRes: Int): AppCompatTextView {
        val button = LayoutInflater.from(this).inflate(R.layout.btn_layout, news_text_layout, false) as AppCompatTextView
        button.text = getString(text).toUpperCase()
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        button.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color))
        button.setTextColor(ContextCompat.getColor(this, R.color.white_smooth))
        button.typeface = Utils.getTypeface(this, "typeface_regular")
        return button
    }


    /**
     * Expects the username[::]message[::]timestamp layout, a "[::]" in the message kept in it;
     * fewer than three fields throws and a non-numeric timestamp throws NumberFormatException.
     */
    fun createCommentView(comment: String): View {
        // Stored comment format: username[::]message[::]timestamp
        val split = comment.split("[::]")

        // Inflated with no parent, so the layout's root params are not applied. The view gets
        // default params when added to all_comments.
        val commentView = View.inflate(this, R.layout.single_comment_layout, null)
        commentView.setOnClickListener(CommentClickListener(this))

        val username = commentView.findViewById<AppCompatTextView>(R.id.comment_username_text)
        val message = commentView.findViewById<AppCompatTextView>(R.id.comment_message_text)
        val timestamp = commentView.findViewById<AppCompatTextView>(R.id.comment_timestamp_text)

        username.text = split[0]
        // Everything between the first and last fields is rejoined. For example,
        // "Ann[::]hi[::]there[::]42" splits into four fields, giving username "Ann", message
        // "hi[::]there" and timestamp 42.
        message.text = split.subList(1, split.size - 1).joinToString("[::]")
        timestamp.text = Utils.formatTimeAgo(java.lang.Long.parseLong(split.last()))

        username.typeface = Utils.getTypeface(this, "typeface_regular")
        message.typeface = Utils.getTypeface(this, "typeface_regular")
        timestamp.typeface = Utils.getTypeface(this, "typeface_regular")

        return commentView
    }


    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int,
                                oldScrollY: Int) {
        // Scrolling up or staying put shows the fab, and scrolling down hides it. For example,
        // oldScrollY 300 and scrollY 250 shows it. The isShown checks avoid restarting the
        // animation on every scroll event.
        if (oldScrollY >= scrollY) {
            if (!fab.isShown) {
                fab.show()
            }
        } else {
            if (fab.isShown) {
                fab.hide()
            }
        }
    }
}
