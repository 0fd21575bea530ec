/*
 * Provides Kotlin helpers that return Rects to RectRecycler, recycle an object after a block runs,
 * and attach objects to a RecyclerMark chain so they are released together.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect
import java.util.HashMap

private val recycleHashMap = HashMap<Int, String>()
private val recycleTwiceHashMap = HashMap<Int, String>()

fun Rect.recycle() {
    RectRecycler.recycle(this)
}

fun RectObtain() = RectRecycler.obtain()

fun RectObtain(r: Rect) = RectRecycler.obtain(r)

fun RectObtain(left: Int, top: Int, right: Int, bottom: Int) = RectRecycler.obtain(left, top, right, bottom)

/**
 * Runs block with a fresh RecyclerMark as receiver, then recycles that mark, which is the head of
 * the chain that setRecycler and obtainIn extend; the block's result is returned.
 */
fun <R> recyclePool(block: RecyclerMark.() -> R): R {
    val pool = RecyclerMark.obtain()
    val result = pool.block()
    pool.recycle()
    return result
}

inline fun <T : Recyclable, R> T.recycleAfter(block: (T) -> R): R {
    val result = block(this)
    recycle()
    return result
}

/**
 * This calls Bitmap's own member recycle, which frees the bitmap's pixels rather than returning it
 * to a pool.
 */
inline fun <R> Bitmap.recycleAfter(block: Bitmap.() -> R): R {
    val result = block()
    recycle()
    return result
}

inline fun <R> Rect.recycleAfter(block: Rect.() -> R): R {
    val result = block()
    RectRecycler.recycle(this)
    return result
}

/**
 * Returns the receiver unchanged after recycling b, so a value can be computed and a helper object
 * released in one expression.
 */
infix fun <A> A.andRecycle(b: Recyclable): A {
    b.recycle()
    return this
}

infix fun <A> A.andRecycle(b: Bitmap): A {
    b.recycle()
    return this
}

infix fun <A> A.andRecycle(b: Rect): A {
    RectRecycler.recycle(b)
    return this
}

infix fun <A : Recyclable> A.setRecycler(b: RecyclerMark) = apply {
    b.last.alsoRecyclable = this
    b.last = this
}

/**
 * The Rect is wrapped in a new RecyclerMark that becomes the chain's tail, but apply still returns
 * the Rect itself, not the mark.
 */
infix fun Rect.setRecycler(b: RecyclerMark) = apply {
    RecyclerMark.obtain().also{
        it.wrappedObj = this
        b.last.alsoRecyclable = it
        b.last = it
    }
}

infix fun Bitmap.setRecycler(b: RecyclerMark) = apply {
    RecyclerMark.obtain().also{
        it.wrappedObj = this
        b.last.alsoRecyclable = it
        b.last = it
    }
}
