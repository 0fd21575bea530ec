package ly.img.android.pesdk.backend.model

import java.util.WeakHashMap
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.backend.model.chunk.Resettable
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.IDataSource

/**
 * The default implementation for wrapper list.
 *
 * It does not allow for changes of items in the list and is therefore marked as a read only.
 * Therefore, changes can be monitored by value, which must be protected outside this implementation.
 */
open class DelegateWrapperList<RawType, WrapperType>(
    val list: List<RawType>,
    extraItem: ((Int) -> WrapperType)? = null,
    private val extraEndItemCount: Int = 0,
    val wrap: (RawType) -> WrapperType,
) : List<WrapperType>, IDataSource {
    /**
     * A weak Hash Map to cache the wrapped values
     */
    private val wrapperValueCache: WeakHashMap<RawType, WrapperType> = WeakHashMap()

    /**
     * A list of additional items to append to the end of a list
     */
    private val extraItems: MutableList<WrapperType> = extraItem?.let {
        // The factory receives the extra item's own index, 0 until extraEndItemCount, not its
        // position in the whole list.
        MutableList(extraEndItemCount) {
            extraItem(it)
        }
    } ?: mutableListOf()

    override val size: Int
        get() = list.size + extraEndItemCount

    override fun get(index: Int): WrapperType {
        // Indices below list.size map to wrapped raw items; anything from list.size up to size - 1
        // reads from the extra end items.
        return if (index in 0..(list.size - 1)) {
            itemCache(index, list[index])
        } else {
            // With no extraItem factory, extraItems is empty while size still counts
            // extraEndItemCount, so those indices throw.
            extraItems[index - list.size]
        }
    }

    /**
     * Release and recycle all elements in the cache.
     *
     * After calling this function it is **no longer save** to use any of the under laying
     * wrapped objects.
     */
    fun releaseWrapperCache() {
        // Only the first matching capability is used per value, so a Recyclable that is also
        // Releasable gets recycled and never released.
        wrapperValueCache.forEach {
            val value = it.value
            when (value) {
                is Recyclable -> value.recycle()
                is Releasable -> value.release()
                is Resettable -> value.reset()
            }
        }
        // Clearing after release means the next get() builds fresh wrappers instead of returning
        // released ones.
        wrapperValueCache.clear()
    }

    private fun itemCache(index: Int, rawValue: RawType): WrapperType {
        // The cache key is the raw value, so equal raw items share one wrapper, and the weak key
        // lets an entry go once its raw item is gone.
        return wrapperValueCache[rawValue] ?: wrap(rawValue).also {
            wrapperValueCache[rawValue] = it
        }
    }

    override fun isEmpty(): Boolean = (size < 1)
    override fun subList(fromIndex: Int, toIndex: Int): List<WrapperType> {
        // No bounds checks are done; an index outside 0 until size throws from get(), and toIndex
        // < fromIndex throws from the ArrayList capacity.
        val len = toIndex - fromIndex
        val subList = ArrayList<WrapperType>(len)
        for (i in 0 until len) {
            subList.add(this[fromIndex + i])
        }
        return subList
    }

    override fun indexOf(element: WrapperType): Int {
        for (i in 0 until size) {
            if (this[i] == element) return i
        }
        return -1
    }

    override fun lastIndexOf(element: WrapperType): Int {
        for (i in size - 1 downTo 0) {
            if (this[i] == element) return i
        }
        return -1
    }

    override fun contains(element: WrapperType): Boolean {
        return indexOf(element) != -1
    }

    override fun containsAll(elements: Collection<WrapperType>): Boolean {
        for (element in elements) {
            if (!this.contains(element)) return false
        }
        return true
    }

    override fun iterator(): ListIterator<WrapperType> {
        return listIterator()
    }

    override fun listIterator(): ListIterator<WrapperType> {
        return listIterator(0)
    }

    override fun listIterator(startIndex: Int): ListIterator<WrapperType> {
        return object : ListIterator<WrapperType> {
            /**
             * The iterator starts at the given start index.
             */
            private var index = startIndex

            override fun hasNext(): Boolean {
                return this@DelegateWrapperList.size > index
            }

            override fun next(): WrapperType {
                // next() is not guarded by hasNext(), so reading past the end throws from get().
                return this@DelegateWrapperList[index++]
            }

            override fun hasPrevious(): Boolean {
                return index > 0
            }

            override fun nextIndex(): Int {
                return index
            }

            override fun previous(): WrapperType {
                return this@DelegateWrapperList[--index]
            }

            override fun previousIndex(): Int {
                return index - 1
            }
        }
    }

    override fun removeCallback(callback: DataSourceArrayList.Callback) {
        // Callbacks only reach the backing list when it is itself a data source; otherwise they
        // are dropped and no change is reported.
        list.let { if (it is IDataSource) it.removeCallback(callback) }
    }

    override fun addCallback(callback: DataSourceArrayList.Callback) {
        list.let { if (it is IDataSource) it.addCallback(callback) }
    }
}
