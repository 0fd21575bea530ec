package ly.img.android.pesdk.backend.model.chunk

/**
 * What every pool offers: take an object out, give one back.
 */
interface StaticRecycleMethods<T> {
    fun obtain(): T?
    fun recycle(obj: T?)
}
