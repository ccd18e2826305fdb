// Stand-in for Material's Snackbar (not served here): a bar with the message and its action,
// added at the bottom of the screen's content until it is dismissed.
package com.google.android.material.snackbar

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class Snackbar private constructor(private val parent: ViewGroup, message: CharSequence) {
    val view = LinearLayout(parent.context)
    private val action = Button(parent.context)

    init {
        view.addView(TextView(parent.context).apply { text = message })
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    fun setAction(resId: Int, listener: View.OnClickListener?): Snackbar {
        action.setText(resId)
        action.setOnClickListener { listener?.onClick(it); dismiss() }
        view.addView(action)
        return this
    }

    fun setActionTextColor(color: Int): Snackbar {
        action.setTextColor(color)
        return this
    }

    fun show() {
        parent.addView(view)
    }

    fun dismiss() {
        parent.removeView(view)
    }

    companion object {
        const val LENGTH_LONG = 0

        /**
         * The duration is ignored in this stub, so the bar stays until dismissed, unlike Material,
         * where LENGTH_LONG hides it after a timeout.
         */
        fun make(view: View, resId: Int, duration: Int): Snackbar {
            val content = view.rootView.findViewById<ViewGroup>(android.R.id.content) ?: view.rootView as ViewGroup
            return Snackbar(content, view.resources.getText(resId))
        }
    }
}
