// Stand-in for MKLoader (not served here): a plain indeterminate progress view.
package com.tuyenmonkey.mkloader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

open class MKLoader(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
