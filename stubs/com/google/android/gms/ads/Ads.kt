// Stand-in for AdMob (not served here): it loads and shows no ad; the views stay empty.
package com.google.android.gms.ads

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor(val location: Location?) {
    class Builder {
        private var location: Location? = null

        fun setLocation(location: Location): Builder {
            this.location = location
            return this
        }

        fun build() = AdRequest(location)
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        val SMART_BANNER = AdSize(-1, -2)
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLeftApplication() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

open class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var request: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        this.request = request
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class InterstitialAd(val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    /**
     * Always false in this stub, where loadAd and show do nothing, unlike AdMob, where it turns
     * true once an ad has loaded.
     */
    val isLoaded = false

    fun loadAd(request: AdRequest) {}
    fun show() {}
}
