package ly.img.android.pesdk.utils

import java.lang.ref.WeakReference

/**
 * An ordered set of weakly held objects, compared by identity.
 *
 * Readers iterate it by index between [readLock] and [readUnlock]: [readLock] takes a snapshot of
 * the objects still alive for the calling thread, so objects may be added or removed (also from
 * within a call) while it is read.
 */
class WeakSet<T : Any> {
    private val lock = Any()
    private var references: Array<WeakReference<T>> = arrayOf()
    private val snapshots = ThreadLocal<ArrayList<Array<Any?>>>()

    /**
     * Adds the object unless this same instance is already in the set.
     * @return true if it was added.
     */
    fun addOnceStrict(value: T): Boolean = synchronized(lock) {
        if (references.any { it.get() === value }) {
            false
        } else {
            references = references.filter { it.get() != null }.toTypedArray() + WeakReference(value)
            true
        }
    }

    /**
     * Removes this instance from the set.
     */
    fun remove(value: T): Boolean = synchronized(lock) {
        val size = references.size
        references = references.filter { it.get().let { item -> item != null && item !== value } }.toTypedArray()
        size != references.size
    }

    /**
     * Starts reading: takes a snapshot of the objects still alive for this thread.
     * @return always true; [readUnlock] must follow.
     */
    fun readLock(): Boolean {
        val snapshot = synchronized(lock) { references }.mapNotNull { it.get() }.toTypedArray<Any?>()
        (snapshots.get() ?: ArrayList<Array<Any?>>().also { snapshots.set(it) }).add(snapshot)
        return true
    }

    /**
     * Ends the read started by the last [readLock] of this thread.
     */
    fun readUnlock() {
        snapshots.get()?.let { if (it.isNotEmpty()) it.removeAt(it.size - 1) }
    }

    /**
     * @return the object at the index of the snapshot taken by [readLock], or null past its end.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun get(index: Int): T? = snapshots.get()?.lastOrNull()?.getOrNull(index) as T?
}
