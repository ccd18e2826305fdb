// Stand-in for androidx.core.content.ContextCompat (not served here).
package androidx.core.content

import android.content.Context

object ContextCompat {
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
