/*
 * Wraps every mutating ArrayList method so that each registered callback is told about a change
 * after it happens. Callbacks learn which index range was added, removed or changed, or that the
 * whole list is invalid. Callbacks sit in a weak set guarded by its own lock, and each
 * notification iterates a copy taken under that lock, so a callback may add or remove callbacks
 * while being called.
 */
package ly.img.android.pesdk.utils

import java.util.Collections
import java.util.WeakHashMap

/**
 * An [ArrayList] that tells its callbacks (held weakly) about each change, e.g. so that an adapter
 * showing it can update.
 */
open class DataSourceArrayList<T> : ArrayList<T>, IDataSource {

    /** Told about the changes of a [DataSourceArrayList]; indices are those after the change. */
    interface Callback {
        fun listInvalid(list: List<*>)
        fun listItemsAdded(list: List<*>, startIndex: Int, endIndex: Int)
        fun listItemsRemoved(list: List<*>, startIndex: Int, endIndex: Int)
        fun listItemChanged(list: List<*>, index: Int)
    }

    constructor() : super()
    constructor(initialCapacity: Int) : super(initialCapacity)
    constructor(collection: Collection<T>) : super(collection)

    /**
     * With weak keys, a callback that nothing else references drops out without removeCallback.
     * Equal callbacks are held once.
     */
    private val callbacks: MutableSet<Callback> = Collections.newSetFromMap(WeakHashMap())

    override fun addCallback(callback: Callback) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    override fun removeCallback(callback: Callback) {
        synchronized(callbacks) { callbacks.remove(callback) }
    }

    private inline fun notify(call: (Callback) -> Unit) {
        // Only the copy is made under the lock; the callbacks run outside it, so a slow callback
        // does not hold the lock.
        synchronized(callbacks) { callbacks.toList() }.forEach(call)
    }

    override fun add(element: T): Boolean {
        super.add(element)
        // After super.add the new item is last, so the inclusive range is size - 1 to size - 1;
        // adding to a list of 3 reports 3..3.
        notify { it.listItemsAdded(this, size - 1, size - 1) }
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        notify { it.listItemsAdded(this, index, index) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val start = size
        if (!super.addAll(elements)) return false
        // start is read before the add, so 2 items plus 3 gives 2..4. An empty collection returns
        // false and sends nothing.
        notify { it.listItemsAdded(this, start, size - 1) }
        return true
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if (!super.addAll(index, elements)) return false
        // Ranges are inclusive: inserting 2 items at index 1 reports 1..2.
        notify { it.listItemsAdded(this, index, index + elements.size - 1) }
        return true
    }

    override fun set(index: Int, element: T): T {
        val old = super.set(index, element)
        notify { it.listItemChanged(this, index) }
        return old
    }

    override fun removeAt(index: Int): T {
        val old = super.removeAt(index)
        notify { it.listItemsRemoved(this, index, index) }
        return old
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        if (index < 0) return false
        // Removes only the first match and reports it through removeAt, so one notification is
        // sent.
        removeAt(index)
        return true
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        // toIndex is exclusive, so the reported end is toIndex - 1; removing from 2 until 5
        // reports 2..4.
        notify { it.listItemsRemoved(this, fromIndex, toIndex - 1) }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // The removed items may be scattered, so no range is given and listeners get listInvalid
        // instead.
        if (!super.removeAll(elements.toSet())) return false
        notify { it.listInvalid(this) }
        return true
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        if (!super.retainAll(elements.toSet())) return false
        notify { it.listInvalid(this) }
        return true
    }

    override fun clear() {
        super.clear()
        // Notifies even when the list was already empty.
        notify { it.listInvalid(this) }
    }
}
