// Stand-ins for the androidx.appcompat widgets (not served here), on the platform's widgets.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

open class AppCompatTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)

open class AppCompatImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)

open class AppCompatButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)

/**
 * Extends Switch here; the AndroidX SwitchCompat extends CompoundButton directly.
 */
open class SwitchCompat(context: Context, attrs: AttributeSet? = null) : Switch(context, attrs)
