/*
 * Shows the web page linked from a News item passed in the intent, and hides a progress bar once
 * the page finishes loading. When adsLevel allows, a banner ad is shown as well. All the setup
 * happens in onCreate, and onDestroy tears the banner down.
 */
package com.pelrirel.chelseaapp.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.Utils
import com.pelrirel.chelseaapp.models.News
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    companion object {
        val TAG: String = WebViewActivity::class.java.simpleName
    }

    // Read from the intent's "news" extra, and it is null when that extra is missing.
    var news: News? = null

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-out animations mirror the enter_screen and exit_screen transition set in
        // onCreate.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
        overridePendingTransition(R.anim.enter_screen, R.anim.exit_screen)

        app.logAction(WebViewActivity.TAG)

        news = intent.extras?.getParcelable("news")

        web_view.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        web_view.webChromeClient = WebChromeClient()
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The progress bar is hidden after the first page finishes, and later navigations
                // never show it again.
                progress_bar.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Links clicked in the page open inside this WebView rather than handing off to
                // another app.
                view?.loadUrl(request?.url.toString())
                return false
            }
        }
        web_view.clearCache(true)

        val webSettings = web_view.settings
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

        // The page address is the news item's link, so what is shown depends entirely on the
        // parcelable the caller supplied.
        web_view.loadUrl(news?.link)

        // The banner is requested and shown only when adsLevel is positive, the same check
        // VideoActivity uses.
        if (app.adsLevel > 0) {
            ad_view.loadAd(Utils.createAdRequest(app.location))
            ad_view.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy, so the ad view is released together with
        // the activity.
        ad_view?.destroy()
        super.onDestroy()
    }
}
