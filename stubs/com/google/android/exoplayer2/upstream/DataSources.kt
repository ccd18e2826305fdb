// Stand-in for ExoPlayer 2's data source factories (not served here): they keep their settings.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultBandwidthMeter

class DefaultHttpDataSourceFactory(val userAgent: String, val listener: Any?, val connectTimeoutMillis: Int,
                                   val readTimeoutMillis: Int, val allowCrossProtocolRedirects: Boolean)

class DefaultDataSourceFactory(val context: Context, val listener: Any?, val baseFactory: DefaultHttpDataSourceFactory)
