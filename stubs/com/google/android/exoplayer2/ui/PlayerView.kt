// Stand-in for ExoPlayer 2's PlayerView (not served here): an empty view that holds its player.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.SimpleExoPlayer

open class PlayerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var player: SimpleExoPlayer? = null
}
