// Stand-in for ExoPlayer 2's Util (not served here).
package com.google.android.exoplayer2.util

import android.content.Context

object Util {
    fun getUserAgent(context: Context, applicationName: String): String =
            "$applicationName (Linux;Android ${android.os.Build.VERSION.RELEASE}) ExoPlayerLib"
}
