// Stand-in for Google Play services tasks (not served here): a task that completes once, with or
// without an exception, and calls its listeners on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

open class Task<TResult> {
    private val listeners = ArrayList<OnCompleteListener<TResult>>()
    private val handler = Handler(Looper.getMainLooper())

    var isComplete = false
        private set
    var exception: Exception? = null
        private set
    val isSuccessful: Boolean
        get() = isComplete && exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        synchronized(this) {
            if (!isComplete) {
                listeners.add(listener)
                return this
            }
        }
        handler.post { listener.onComplete(this) }
        return this
    }

    /** Completes the task, failed when an exception is given. */
    fun complete(exception: Exception?) {
        val toCall = synchronized(this) {
            isComplete = true
            this.exception = exception
            ArrayList(listeners).also { listeners.clear() }
        }
        handler.post { toCall.forEach { it.onComplete(this) } }
    }
}
