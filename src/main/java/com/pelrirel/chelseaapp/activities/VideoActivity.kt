/*
 * Plays a video whose URL arrives in the launching intent, and places a banner and an optional
 * interstitial ad around it. onCreate sends links containing "youtube.com", "mp4" or "m3u8"
 * straight to load. Other links go to VideoBurglar, with this activity passed as its Loader. load
 * plays "mp4" and "m3u8" links natively with ExoPlayer and opens anything else in a WebView. The
 * lifecycle callbacks pause and resume whichever surface is in use. The adHandled flag ties the
 * interstitial's listener to onBackPressed, so the first back press after an interstitial has
 * loaded shows the ad instead of leaving.
 */
package com.pelrirel.chelseaapp.activities

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.crashlytics.android.Crashlytics
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.services.VideoBurglar
import kotlinx.android.synthetic.main.activity_video.*
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class VideoActivity : BaseActivity(), VideoBurglar.Loader {

    companion object {
        val TAG: String = VideoActivity::class.java.simpleName
    }

    /**
     * Null until load takes the ExoPlayer branch, and it stays null for WebView playback, so every
     * use of it is null-checked.
     */
    var player: SimpleExoPlayer? = null
    private var news: News? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * load installs it as the process-wide default CookieHandler, which lets the HTTP media
     * requests keep cookies between requests. The policy set in init accepts only cookies from the
     * server that sent them.
     */
    private val cookieManager = CookieManager()
    /**
     * Set only by onPause, so onResume does nothing on the first resume that follows onCreate.
     */
    private var paused: Boolean = false
    /**
     * An empty value means the intent carried no URL, and onCreate then skips both playback and
     * ads.
     */
    private var videoUrl = ""
    /**
     * Starts true so that back leaves normally. The interstitial's onAdLoaded clears it, and
     * onBackPressed sets it again once the ad is shown.
     */
    private var adHandled: Boolean = true

    init {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
    }

    override fun onBackPressed() {
        // When an interstitial has loaded but not yet been shown, back releases the player and web
        // page and shows the ad instead of leaving. The activity then finishes from the listener's
        // onAdClosed, and any later back press takes the else branch.
        if (!adHandled && interstitialAd != null && interstitialAd!!.isLoaded) {
            releaseResources()
            interstitialAd?.show()
            adHandled = true
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

    /**
     * The banner is hidden in landscape so the video can use the full screen. It comes back in
     * portrait only under the same adsLevel check that loaded it in onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ad_view.visibility = View.GONE
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                if (app.adsLevel > 0) {
                    ad_view.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video)
        overridePendingTransition(R.anim.enter_screen, R.anim.exit_screen)

        app.logAction(TAG)

        // Keeps the screen on for as long as this window is shown, so the display doesn't sleep
        // during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        videoUrl = intent.extras?.getString("video_url") ?: ""
        news = intent.extras?.getParcelable("news")

        // For example, a "youtube.com/watch" link goes to load, which finds no "mp4" or "m3u8" in
        // it and opens it in the WebView. A link with none of the three substrings goes to
        // VideoBurglar together with the result of app.getSourceForLink.
        if (videoUrl.isNotEmpty()) {
            if (videoUrl.contains("youtube.com") || videoUrl.contains("mp4") || videoUrl.contains("m3u8")) {
                load(videoUrl)
            } else {
                VideoBurglar(this).execute(videoUrl, app.getSourceForLink(videoUrl))
            }

            if (app.adsLevel > 0) {
                ad_view.loadAd(Utils.createAdRequest(app.location))
                ad_view.visibility = View.VISIBLE
            }
            // When adsLevel is above 1, an interstitial is requested on every second video:
            // videoCount values 0, 2, 4 load one, and 1, 3, 5 do not.
            if (app.adsLevel > 1) {
                if (app.videoCount%2 == 0) {
                    loadInterstitialAd()
                }
                // The counter only advances while adsLevel is above 1, so the alternation counts
                // only the videos opened at that level.
                app.videoCount++
            }
        }

        // The close button runs the same back logic, so it can also trigger the interstitial.
        close.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Both surfaces are paused without checking which one load set up.
        video_webview?.onPause()
        if (player != null) {
            player?.playWhenReady = false
        }
        ad_view?.pause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on its own after a pause: ExoPlayer through playWhenReady, and the
        // WebView through onResume.
        if (paused) {
            video_webview?.onResume()
            if (player != null) {
                player?.playWhenReady = true
            }
            ad_view?.resume()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplies immersive mode each time focus returns, since dialogs or a swipe can bring
            // the system bars back.
            hideSystemUi()
        }
    }

    fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Layout stays as if navbar was visible
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navbar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) // Bars only appear transiently if user swipes
    }

    override fun load(url: String) {
        // The check is a substring match on the whole URL. A link like "host/clip.mp4?x=1" plays
        // natively, while an embed page without those substrings goes to the WebView.
        if (url.contains("mp4") || url.contains("m3u8")) {
            val bandwidthMeter = DefaultBandwidthMeter()
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            // A new player is built on every call, and the adaptive track selector chooses video
            // quality from the measured bandwidth.
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
            player_view.player = player
            val userAgent = Util.getUserAgent(this, getString(R.string.app_name))
            // Connect and read timeouts are 8 * 1000 = 8000 ms each, and the final true allows
            // redirects between http and https.
            val dataSourceFactory = DefaultHttpDataSourceFactory(userAgent, null, 8 * 1000, 8 * 1000, true)
            val defaultDataSourceFactory = DefaultDataSourceFactory(this, null, dataSourceFactory)
            val cookieHandler = CookieHandler.getDefault()
            // A reference comparison, so the default is only replaced when some other handler is
            // installed or none is, and repeat calls change nothing.
            if (cookieHandler !== cookieManager) {
                CookieHandler.setDefault(cookieManager)
            }
            // "m3u8" URLs are HLS playlists and need HlsMediaSource, while a plain file such as an
            // mp4 is read by the extractor-based source.
            val mediaSource: BaseMediaSource = if (url.contains("m3u8")) {
                HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(url))
            } else {
                ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(url))
            }
            player!!.prepare(mediaSource)
            player!!.playWhenReady = true
            // The player view stays hidden until a source has been prepared.
            player_view.visibility = View.VISIBLE
        } else {
            video_webview.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            video_webview.webChromeClient = WebChromeClient()
            video_webview.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // The WebView is shown only after a page finishes loading, so nothing blank is
                    // visible while it loads.
                    video_webview.visibility = View.VISIBLE
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    view?.loadUrl(request?.url.toString())
                    return false
                }
            }
            video_webview.clearCache(true)

            val webSettings = video_webview.settings
            webSettings.javaScriptEnabled = true
            webSettings.defaultTextEncodingName = "utf-8"
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webSettings.domStorageEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            webSettings.setEnableSmoothTransition(true)

            try {
                // Dailymotion links are embedded as an iframe that fills the page, inside a small
                // HTML document, rather than being loaded directly. The iframe src is taken from
                // videoUrl.
                if (url.contains("dailymotion")) {
                    // Each "%%" in the format string becomes a literal "%", which gives width:100%
                    // and height:100%.
                    val iframe = String.format("<iframe src=\"%s\" style=\"border: 0; position: absolute; top:0; left:0; right:0; bottom:0; width:100%%; height:100%%\"></iframe>", videoUrl)
                    video_webview.loadData("<!DOCTYPE html><html><body>$iframe</body></html>", "text/html", "utf-8")
                } else {
                    video_webview.loadUrl(url)
                }
            } catch (e: Exception) {
                // Load errors are logged to Crashlytics and printed, and the WebView stays hidden.
                Crashlytics.logException(e)
                e.printStackTrace()
            }
        }
    }

    fun loadInterstitialAd() {
        // Each call creates a new InterstitialAd, replacing any previous one in the field.
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.ad_unit_interstitial_video)
        interstitialAd!!.loadAd(Utils.createAdRequest(app.location))
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Closing the interstitial ends the activity, which completes the back press that
                // showed it.
                finish()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdLoaded() {
                // Arms onBackPressed, so the next back press shows this ad.
                adHandled = false
            }

            override fun onAdOpened() {
            }
        }
    }

    fun releaseResources() {
        // Blanking the page stops any web video. On the interstitial path this method runs twice,
        // once from onBackPressed and again from onDestroy.
        video_webview?.loadUrl("about:blank")
        player?.release()
        ad_view?.destroy()
    }
}
