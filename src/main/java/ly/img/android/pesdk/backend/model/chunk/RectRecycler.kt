package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

/**
 * Pool of [Rect]s; an obtained Rect is empty or holds the given bounds.
 */
object RectRecycler {
    private val pool = Recycler(creator = { Rect() })

    @JvmStatic
    fun obtain(): Rect = pool.obtain()!!.apply { setEmpty() }

    @JvmStatic
    fun obtain(rect: Rect): Rect = obtain().apply { set(rect) }

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect = obtain().apply { set(left, top, right, bottom) }

    @JvmStatic
    fun recycle(rect: Rect) = pool.recycle(rect)
}
