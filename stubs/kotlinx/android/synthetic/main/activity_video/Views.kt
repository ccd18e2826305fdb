// Stand-in for the Kotlin Android Extensions views of layout activity_video (the plugin is gone from Kotlin 2):
// each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_video

import android.app.Activity
import com.google.android.gms.ads.AdView
import com.google.android.exoplayer2.ui.PlayerView
import android.view.View
import android.webkit.WebView
import com.pelrirel.chelseaapp.R

val Activity.ad_view: AdView get() = findViewById(R.id.ad_view)!!
val Activity.close: View get() = findViewById(R.id.close)!!
val Activity.player_view: PlayerView get() = findViewById(R.id.player_view)!!
val Activity.video_webview: WebView get() = findViewById(R.id.video_webview)!!
