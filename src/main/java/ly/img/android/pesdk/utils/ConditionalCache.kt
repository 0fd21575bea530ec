package ly.img.android.pesdk.utils

/**
 * Caches one value: `cache[reuse] { create() }` gives the cached value if [reuse] is true and
 * there is one, else finalizes the old value and caches a newly created one.
 */
class ConditionalCache<T>(private val finalizer: ((T) -> Unit)? = null) {

    var cache: T? = null

    /** The lookup that [get] starts and its block ends. */
    class Bound<T>(val parent: ConditionalCache<T>) {
        var reuseCache = false

        inline operator fun invoke(create: () -> T): T {
            val cached = parent.cache
            if (cached != null && reuseCache) {
                return cached
            }
            if (cached != null) {
                parent.finalize(cached)
            }
            return create().also { parent.cache = it }
        }
    }

    @Suppress("PropertyName")
    val _bound = Bound(this)

    operator fun get(reuseCache: Boolean): Bound<T> {
        _bound.reuseCache = reuseCache
        return _bound
    }

    /** The same as `this[reuseCache](create)`. */
    inline fun get(reuseCache: Boolean, create: () -> T): T = get(reuseCache).invoke(create)

    /** Releases [value] through the finalizer. */
    fun finalize(value: T) {
        finalizer?.invoke(value)
    }

    /** Finalizes and drops the cached value. */
    fun release() {
        val cached = cache
        cache = null
        if (cached != null) finalize(cached)
    }
}
