// Stand-in for androidx.appcompat.app (not served here), on the platform's Activity, FragmentManager and AlertDialog.
package androidx.appcompat.app

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager

open class AppCompatActivity : Activity() {
    val supportFragmentManager: FragmentManager
        get() = fragmentManager
}

open class AlertDialog {
    open class Builder(context: Context) : android.app.AlertDialog.Builder(context)
}
