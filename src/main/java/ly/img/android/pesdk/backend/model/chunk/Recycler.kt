/*
 * Holds the same kind of reuse pool as a fixed set of maxReuseCount slots, but in an
 * AtomicReferenceArray so that obtain and recycle use atomic slot operations. obtain takes and
 * empties the first filled slot or falls back to creator. recycle first recycles the object's
 * alsoRecyclable chain, then stores the object in an empty slot, and obtainIn can add the result
 * to a RecyclerMark chain.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.NotImplementedError

open class Recycler<T> @JvmOverloads constructor(
        maxReuseCount: Int = 80,
        private val creator: () -> T?
) :
        StaticRecycleMethods<T> {
    private val reusePool = AtomicReferenceArray<T>(maxReuseCount)

    @PublishedApi
    @Suppress("UNCHECKED_CAST")
    internal fun obtainIn(pool: RecyclerMark?): T? {
        val obtain: T? = obtain()
        // A null pool skips chaining, so the object is returned without being attached to any
        // mark.
        if (pool != null) {
            when (obtain) {
                is Recyclable -> {
                    obtain.also { pool.last.alsoRecyclable = it }
                    pool.last = obtain
                }
                is Bitmap -> {
                    val mark = RecyclerMark.obtain()
                    mark.wrappedObj = obtain

                    pool.last.alsoRecyclable = mark
                    pool.last = mark
                }
                is Rect -> {
                    val mark = RecyclerMark.obtain()
                    mark.wrappedObj = obtain

                    pool.last.alsoRecyclable = mark
                    pool.last = mark
                }
                else ->
                    throw NotImplementedError("Obtain with pool not supported for class:${(obtain ?: Unit).javaClass}")
            }
        }

        return obtain
    }

    override fun obtain(): T? {
        for (i in 0 until reusePool.length()) {
            // getAndSet empties the slot in the same step that reads it, so two threads scanning
            // at once cannot both receive the same stored object.
            val obj = reusePool.getAndSet(i, null)
            if (obj != null) {
                if (obj is Resettable) obj.reset()
                return obj
            }
        }
        return creator()
    }

    override fun recycle(obj: T?) {

        val pool = reusePool

        when (obj) {
            is Recyclable -> {
                // Detaching alsoRecyclable before recycling it keeps the stored object free of its
                // old chain.
                val alsoRecycle = obj.alsoRecyclable
                obj.alsoRecyclable = null

                alsoRecycle?.recycle()
                obj.onRecycle()
            }
        }

        for (i in 0 until pool.length()) {
            // compareAndSet fills only a slot that is still null, so a concurrent recycle never
            // overwrites a stored object; when no slot is empty, the object is not kept.
            if (pool.compareAndSet(i, null, obj)) {
                return
            }
        }
    }

    @PublishedApi
    internal fun wastedObjectDetected(obj: T?) {
        // Wasted obj
    }
}
