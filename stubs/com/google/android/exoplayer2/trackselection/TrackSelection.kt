// Stand-in for ExoPlayer 2's track selection (not served here).
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class AdaptiveTrackSelection {
    class Factory(val bandwidthMeter: DefaultBandwidthMeter)
}

class DefaultTrackSelector(val factory: AdaptiveTrackSelection.Factory)
