package ly.img.android.opengl.canvas

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object GlMakeCurrent {
    /**
     * A value of which each thread, and so each GL context bound to it, has its own copy, made on
     * first read by [initializer].
     */
    class ThreadBound<T>(initializer: () -> T) : ReadOnlyProperty<Any?, T> {
        private val local = ThreadLocal.withInitial(initializer)

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = local.get()
    }
}
