// Stand-in for ExoPlayer 2's media sources (not served here): each holds the URI it plays.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

abstract class BaseMediaSource(val uri: Uri)

class ExtractorMediaSource(uri: Uri) : BaseMediaSource(uri) {
    class Factory(val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri)
    }
}
