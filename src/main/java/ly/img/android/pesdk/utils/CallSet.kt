package ly.img.android.pesdk.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * An ordered set of callbacks, each held once. It can be iterated while callbacks are added or
 * removed; an iteration sees the callbacks present when it started.
 */
abstract class CallSet<T> : Iterable<T> {
    private val callbacks = CopyOnWriteArrayList<T>()

    /**
     * @return true if the callback was not in the set yet.
     */
    fun add(callback: T): Boolean = callbacks.addIfAbsent(callback)

    fun remove(callback: T): Boolean = callbacks.remove(callback)

    fun clear() = callbacks.clear()

    override fun iterator(): Iterator<T> = callbacks.iterator()
}
