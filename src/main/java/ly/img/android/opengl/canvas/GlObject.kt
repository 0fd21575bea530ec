package ly.img.android.opengl.canvas

import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ly.img.android.opengl.GlThreadRunner

/**
 * Base of every object that owns names in a GL context. Each object is registered with the thread
 * that creates it; the GL thread of that thread tells it when its context is lost
 * ([onRelease]) and when a new context is made current after a loss ([onRebound]).
 */
abstract class GlObject {
    private val owner: MutableList<WeakReference<GlObject>> = objectsOfThread.get()!!

    init {
        synchronized(owner) {
            // Drops the references of collected objects now and then, as threads without a GL
            // context never get the context events that clean the list.
            if (owner.size % CLEANUP_INTERVAL == CLEANUP_INTERVAL - 1) owner.removeAll { it.get() == null }
            owner.add(WeakReference(this))
        }
    }

    /**
     * Frees the GL names of this object. Called on the GL thread when its context goes away, or by
     * [releaseGlContext].
     */
    abstract fun onRelease()

    /**
     * Called on the GL thread when a new context is current after the old one was lost: the names
     * this object held are gone and must be created again.
     */
    open fun onRebound() {}

    /**
     * Releases the GL names of this object now and unregisters it; call it on the GL thread.
     */
    fun releaseGlContext() {
        synchronized(owner) { owner.removeAll { it.get().let { obj -> obj == null || obj === this } } }
        onRelease()
    }

    /**
     * A property that holds one value per GL context (per GL thread), made by [initializer] on the
     * first read in that context and dropped with the context.
     */
    class GlContextBound<T>(private val initializer: () -> T) : ReadWriteProperty<Any?, T> {
        private val values = WeakHashMap<Thread, Holder<T>>()

        private class Holder<T>(var value: T)

        init {
            register(this)
        }

        @Synchronized
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val thread = Thread.currentThread()
            return (values[thread] ?: Holder(initializer()).also { values[thread] = it }).value
        }

        @Synchronized
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val thread = Thread.currentThread()
            values[thread]?.also { it.value = value } ?: values.put(thread, Holder(value))
        }

        @Synchronized
        internal fun dropValueOf(thread: Thread) {
            values.remove(thread)
        }
    }

    companion object {
        private const val CLEANUP_INTERVAL = 64
        private val objectsOfThread = ThreadLocal.withInitial { ArrayList<WeakReference<GlObject>>() }
        private val contextBoundProperties = ArrayList<WeakReference<GlContextBound<*>>>()

        private fun liveObjectsOfThisThread(): List<GlObject> {
            val list = objectsOfThread.get()!!
            return synchronized(list) {
                list.removeAll { it.get() == null }
                list.mapNotNull { it.get() }
            }
        }

        /**
         * Tells every object made on this thread that the GL context is lost; the context bound
         * values of this thread are dropped.
         */
        @JvmStatic
        internal fun onContextLost() {
            for (obj in liveObjectsOfThisThread()) obj.onRelease()
            val thread = Thread.currentThread()
            synchronized(contextBoundProperties) {
                contextBoundProperties.removeAll { it.get() == null }
                contextBoundProperties.forEach { it.get()?.dropValueOf(thread) }
            }
        }

        /**
         * Tells every object made on this thread that a new GL context is current.
         */
        @JvmStatic
        internal fun onContextRebound() {
            for (obj in liveObjectsOfThisThread()) obj.onRebound()
        }

        internal fun register(property: GlContextBound<*>) {
            synchronized(contextBoundProperties) { contextBoundProperties.add(WeakReference(property)) }
        }

        /** True if the calling thread is a GL thread whose context is current. */
        @JvmStatic
        val isGlContextCurrent: Boolean
            get() = (Thread.currentThread() as? GlThreadRunner)?.hasCurrentContext == true
    }
}
