// Stand-in for the Kotlin Android Extensions views of layout activity_web_view (the plugin is gone from Kotlin 2):
// each property finds its view by id in the activity once and keeps it (kotlinx/android/synthetic/ViewCache.kt).
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import com.google.android.gms.ads.AdView
import android.widget.ProgressBar
import android.webkit.WebView
import com.pelrirel.chelseaapp.R
import kotlinx.android.synthetic.cachedView

val Activity.ad_view: AdView get() = cachedView(R.id.ad_view)
val Activity.progress_bar: ProgressBar get() = cachedView(R.id.progress_bar)
val Activity.web_view: WebView get() = cachedView(R.id.web_view)
