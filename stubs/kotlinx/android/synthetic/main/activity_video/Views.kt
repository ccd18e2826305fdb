// Stand-in for the Kotlin Android Extensions views of layout activity_video (the plugin is gone from Kotlin 2):
// each property finds its view by id in the activity once and keeps it (kotlinx/android/synthetic/ViewCache.kt).
package kotlinx.android.synthetic.main.activity_video

import android.app.Activity
import com.google.android.gms.ads.AdView
import com.google.android.exoplayer2.ui.PlayerView
import android.view.View
import android.webkit.WebView
import com.pelrirel.chelseaapp.R
import kotlinx.android.synthetic.cachedView

val Activity.ad_view: AdView get() = cachedView(R.id.ad_view)
val Activity.close: View get() = cachedView(R.id.close)
val Activity.player_view: PlayerView get() = cachedView(R.id.player_view)
val Activity.video_webview: WebView get() = cachedView(R.id.video_webview)
