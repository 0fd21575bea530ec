package ly.img.android.pesdk.utils

import kotlin.reflect.KFunction0

/**
 * A value that [initializer] loads on first read, unless it was set before.
 */
class LazyInit<T>(private val initializer: () -> T) {
    private val lock = Any()

    @Volatile
    var isInitialized = false
        private set

    private var content: T? = null

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
            if (!isInitialized) {
                synchronized(lock) {
                    if (!isInitialized) {
                        content = initializer()
                        isInitialized = true
                    }
                }
            }
            return content as T
        }
        set(value) {
            synchronized(lock) {
                content = value
                isInitialized = true
            }
        }
}

/** Wraps this loader in a [LazyInit]. */
fun <T> KFunction0<T>.lazyInit(): LazyInit<T> = LazyInit(this)
