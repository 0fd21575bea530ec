/*
 * Keeps up to maxReuseCount spare objects in an array and hands them out before calling creator,
 * so objects are reused instead of rebuilt. obtain takes a stored object if there is one, recycle
 * releases an object's chained alsoRecyclable link and stores it in the first empty slot, and
 * obtainIn also appends the obtained object to a RecyclerMark chain.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.NotImplementedError
import ly.img.android.opengl.canvas.GlMakeCurrent

@PublishedApi
internal open class PoolRecycler<T> @JvmOverloads constructor(
        maxReuseCount: Int = 80,
        private val creator: () -> T?
) : StaticRecycleMethods<T> {
    @Suppress("UNCHECKED_CAST")
    private val reusePool by GlMakeCurrent.ThreadBound { arrayOfNulls<Any?>(maxReuseCount) as Array<T?> }

    @Suppress("UNCHECKED_CAST")
    fun obtainIn(pool: RecyclerMark): T? {
        val obtain: T? = obtain()
        // Bitmap and Rect are not Recyclable, so each is wrapped in a new RecyclerMark that joins
        // the chain in its place; a null result from creator falls to the else branch and throws.
        when (obtain) {
            is Recyclable -> {
                // Appends to the chain: the old tail links to the new object, which then becomes
                // pool.last.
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

        return obtain
    }

    override fun obtain(): T? {
        val pool = reusePool
        // Takes the first filled slot; for example, slots [null, a, b] return a and leave [null,
        // null, b], and an all-empty array falls through to creator, which may return null.
        for (i in pool.indices) {
            val obj = pool[i]
            if (obj != null) {
                pool[i] = null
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
                // The link is cleared before it is recycled so the stored object carries no old
                // chain; the chained objects are recycled first, then onRecycle runs.
                val alsoRecycle = obj.alsoRecyclable
                obj.alsoRecyclable = null

                alsoRecycle?.recycle()
                obj.onRecycle()
            }
        }

        // If every slot is filled, the object is not stored.
        for (i in pool.indices) {
            if (pool[i] == null) {
                pool[i] = obj
                return
            }
        }
    }

    @PublishedApi
    internal fun wastedObjectDetected(obj: T?) {
        // Wasted obj
    }
}
