/*
 * Base fragment that gives subclasses the App instance. It is resolved at the first of attach,
 * activity creation or start where it is still null. The fragment empties its view cache when its
 * view is destroyed.
 */
package com.pelrirel.chelseaapp

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    var app: App? = null
    /**
     * The cache is cleared, not set to null, when the view is destroyed, so the same map is reused
     * afterwards.
     */
    var viewCache: HashMap<*, *>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (app == null) {
            app = context.applicationContext as App
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (app == null) {
            app = activity?.applicationContext as App
        }
    }

    override fun onStart() {
        super.onStart()
        if (app == null) {
            app = activity?.applicationContext as App
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
