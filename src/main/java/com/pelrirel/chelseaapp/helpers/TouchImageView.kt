/*
 * Pinch-zoom image view. Every touch goes to a ScaleGestureDetector, whose scale callback
 * multiplies the current zoom and applies it as the view's own scale around the gesture's focus
 * point.
 */
package com.pelrirel.chelseaapp.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that zooms with a pinch, between 1x and 4x, around the pinch's focus.
 */
class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    var zoom = 1f
        private set

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(zoom * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    fun zoomTo(level: Float, focusX: Float, focusY: Float) {
        // The zoom is clamped to 1..4. For example, a zoom of 3 with a factor of 1.5 gives 4.5,
        // which is stored as 4.
        zoom = level.coerceIn(1f, 4f)
        pivotX = focusX
        pivotY = focusY
        scaleX = zoom
        scaleY = zoom
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Returns true for every event so the detector keeps receiving the rest of the gesture.
        return true
    }
}
