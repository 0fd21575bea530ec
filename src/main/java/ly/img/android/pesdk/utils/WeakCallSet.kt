package ly.img.android.pesdk.utils

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An ordered set of weakly held callbacks, each held once: a callback that nothing else
 * references is dropped. Iterating yields the callbacks still alive when it started.
 */
open class WeakCallSet<T : Any> : Iterable<T> {
    private val callbacks = CopyOnWriteArrayList<WeakReference<T>>()

    /**
     * @return true if the callback was not in the set yet.
     */
    @Synchronized
    fun add(callback: T): Boolean {
        callbacks.removeAll { it.get() == null }
        if (callbacks.any { it.get() == callback }) return false
        return callbacks.add(WeakReference(callback))
    }

    @Synchronized
    fun remove(callback: T): Boolean = callbacks.removeAll { it.get().let { item -> item == null || item == callback } }

    override fun iterator(): Iterator<T> = callbacks.mapNotNull { it.get() }.iterator()
}
