package ly.img.android.pesdk.backend.model

/**
 * A read-only list whose size and items are read live from the given functions on every access.
 *
 * @param sizeDelegate returns the current size
 * @param getDelegate returns the item at an index
 */
class DelegateList<T>(
    private val sizeDelegate: () -> Int,
    private val getDelegate: (index: Int) -> T
) : AbstractList<T>() {

    override val size: Int
        get() = sizeDelegate()

    override fun get(index: Int): T {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index: $index, Size: $size")
        return getDelegate(index)
    }
}
