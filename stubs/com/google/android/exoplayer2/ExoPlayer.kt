// Stand-in for ExoPlayer 2 (not served here): a player that renders nothing; it records the
// prepared media's URL and whether it plays when ready.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class SimpleExoPlayer internal constructor(val trackSelector: DefaultTrackSelector) {
    var mediaSource: BaseMediaSource? = null
        private set
    var playWhenReady = false
    var released = false
        private set

    fun prepare(mediaSource: BaseMediaSource) {
        this.mediaSource = mediaSource
    }

    fun release() {
        released = true
        playWhenReady = false
    }
}

object ExoPlayerFactory {
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector) = SimpleExoPlayer(trackSelector)
}
