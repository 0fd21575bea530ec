package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper

/**
 * A restartable timer on the main thread: each [setTimeOut] restarts it, and when it runs out the
 * callback gets the object of the newest call, so a burst of calls ends in one callback.
 */
class TimeOutObject<T> {

    /** Gets the object of the newest [setTimeOut] call when the timer runs out. */
    interface Callback<T> {
        fun onTimeOut(timedObject: T)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback<T>? = null

    @Volatile
    private var timedObject: T? = null

    private val timeOut = Runnable {
        val value = timedObject
        timedObject = null
        @Suppress("UNCHECKED_CAST")
        callback?.onTimeOut(value as T)
    }

    fun setCallback(callback: Callback<T>): TimeOutObject<T> {
        this.callback = callback
        return this
    }

    /** (Re)starts the timer with [timeOutInMilliseconds] for [timedObject]. */
    fun setTimeOut(timeOutInMilliseconds: Int, timedObject: T) {
        this.timedObject = timedObject
        handler.removeCallbacks(timeOut)
        handler.postDelayed(timeOut, timeOutInMilliseconds.toLong())
    }
}
