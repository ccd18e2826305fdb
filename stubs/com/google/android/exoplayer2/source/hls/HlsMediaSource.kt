// Stand-in for ExoPlayer 2's HLS media source (not served here).
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class HlsMediaSource(uri: Uri) : BaseMediaSource(uri) {
    class Factory(val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri) = HlsMediaSource(uri)
    }
}
