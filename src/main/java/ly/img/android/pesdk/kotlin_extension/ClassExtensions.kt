package ly.img.android.pesdk.kotlin_extension

import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.TreeSet
import kotlin.reflect.KClass

/**
 * A class with a no-argument constructor that can stand for [type]: the type itself, or for an
 * interface or abstract collection or map type a common implementation of it.
 */
fun getInstantiableClass(type: Class<*>): Class<*> {
    if (!type.isInterface && !Modifier.isAbstract(type.modifiers)) return type
    return when {
        SortedSet::class.java.isAssignableFrom(type) -> TreeSet::class.java
        Set::class.java.isAssignableFrom(type) -> LinkedHashSet::class.java
        Queue::class.java.isAssignableFrom(type) -> ArrayDeque::class.java
        Collection::class.java.isAssignableFrom(type) -> ArrayList::class.java
        SortedMap::class.java.isAssignableFrom(type) -> TreeMap::class.java
        Map::class.java.isAssignableFrom(type) -> LinkedHashMap::class.java
        else -> throw IllegalArgumentException("No instantiable class for $type")
    }
}

/** Throws [NoClassDefFoundError] if this class is not in the app (e.g. a module left out). */
fun KClass<*>.throwIfClassNotPresent() {
    try {
        Class.forName(java.name, false, java.classLoader)
    } catch (e: ClassNotFoundException) {
        throw NoClassDefFoundError(e.message)
    }
}
