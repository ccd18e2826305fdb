// Stand-in for androidx.cardview (not served here): a FrameLayout.
package androidx.cardview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class CardView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
