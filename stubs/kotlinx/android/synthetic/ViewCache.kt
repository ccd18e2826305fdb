// Stand-in for the view cache of Kotlin Android Extensions: each activity keeps the views it has found by id,
// so a synthetic property still gives its view after the view has been taken out of the layout.
package kotlinx.android.synthetic

import android.app.Activity
import android.view.View
import java.util.WeakHashMap

private val caches = WeakHashMap<Activity, HashMap<Int, View>>()

@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.cachedView(id: Int): T = caches.getOrPut(this) { HashMap() }.getOrPut(id) { findViewById<View>(id)!! } as T
