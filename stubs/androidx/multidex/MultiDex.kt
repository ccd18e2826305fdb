// Stand-in for androidx.multidex (not served here): one dex file is all the JVM needs.
package androidx.multidex

import android.app.Application
import android.content.Context

object MultiDex {
    fun install(context: Context) {}
}

open class MultiDexApplication : Application()
