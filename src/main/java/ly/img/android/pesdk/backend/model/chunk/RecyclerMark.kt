package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Head of a chain of pooled objects: everything appended at [last] is recycled together with the
 * mark. An object that is not [Recyclable] (a Bitmap or a Rect) rides in a mark of its own as
 * [wrappedObj].
 */
class RecyclerMark private constructor() : Recyclable {
    override var alsoRecyclable: Recyclable? = null

    var last: Recyclable = this

    var wrappedObj: Any? = null

    override fun recycle() {
        Companion.recycle(this)
    }

    override fun onRecycle() {
        when (val obj = wrappedObj) {
            is Bitmap -> obj.recycle()
            is Rect -> RectRecycler.recycle(obj)
        }
        wrappedObj = null
        last = this
    }

    companion object : Recycler<RecyclerMark>(creator = { RecyclerMark() }) {
        @JvmStatic
        override fun obtain(): RecyclerMark = super.obtain()!!
    }
}
