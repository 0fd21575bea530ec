package ly.img.android.pesdk.utils

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.reflect.KProperty

/**
 * Holds one lazily created instance. [value] creates it on first read and renews it (destroying
 * the old one) when the outdated check returns true for it.
 *
 * The callbacks go by the names their callers use: [isValidCallback] returns true when the held
 * instance is outdated; [destroyCallback], `destroy` and `destroyNow` release an instance;
 * [initCallback], `initializer` and `doCreate` create one (the last given wins).
 */
class SingletonReference<T>(
    private val isValidCallback: ((T) -> Boolean)? = null,
    destroyCallback: ((T) -> Unit)? = null,
    initCallback: (() -> T?)? = null,
    destroy: ((T) -> Unit)? = null,
    destroyNow: ((T) -> Unit)? = null,
    initializer: (() -> T?)? = null,
    doCreate: (() -> T?)? = null
) {
    private val destroyer: ((T) -> Unit)? = destroyNow ?: destroy ?: destroyCallback
    private val creator: () -> T? = doCreate ?: initializer ?: initCallback
        ?: throw IllegalArgumentException("SingletonReference needs a create callback")

    private val lock = ReentrantLock(true)
    private var instance: T? = null
    private var users = 0

    /** The instance, created or renewed if needed. */
    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = lock.withLock {
            instance?.let {
                if (isValidCallback?.invoke(it) == true) {
                    instance = null
                    destroyer?.invoke(it)
                }
            }
            instance ?: creator().also { instance = it }
        } as T

    /** The instance if one exists, without creating it. */
    val ifExists: T?
        get() = instance

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    /** Counts a user of the shared instance; pair with [destroy]. */
    fun acquire() {
        lock.withLock { users++ }
    }

    /** Ends one use; the instance is destroyed when no user is left. */
    fun destroy() {
        lock.withLock {
            if (users > 0) users--
            if (users == 0) forceDestroy()
        }
    }

    /**
     * Destroys the instance now, whoever uses it. With [lock] false it does so without waiting
     * for the reference lock, e.g. from a destroy callback of another reference.
     */
    @JvmOverloads
    fun forceDestroy(lock: Boolean = true) {
        if (lock) {
            this.lock.withLock { destroyInstance() }
        } else {
            destroyInstance()
        }
    }

    private fun destroyInstance() {
        val old = instance
        instance = null
        if (old != null) destroyer?.invoke(old)
    }
}
