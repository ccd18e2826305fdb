// Stand-in for Material's FloatingActionButton (not served here): an ImageButton that shows and hides.
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

open class FloatingActionButton(context: Context, attrs: AttributeSet? = null) : ImageButton(context, attrs) {
    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
