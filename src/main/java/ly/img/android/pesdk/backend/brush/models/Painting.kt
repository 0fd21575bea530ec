package ly.img.android.pesdk.backend.brush.models

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantLock

/**
 * The strokes painted with the brush tool, in painting order.
 */
class Painting() : Cloneable, Parcelable {

    /**
     * The strokes; hold [PaintChunkList.lock] while reading or changing them from several threads.
     */
    val paintChunks = PaintChunkList()

    private constructor(parcel: Parcel) : this() {
        parcel.readTypedList(paintChunks, PaintChunk.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        paintChunks.lock()
        try {
            dest.writeTypedList(paintChunks)
        } finally {
            paintChunks.unlock()
        }
    }

    override fun describeContents(): Int = 0

    /**
     * A copy with its own stroke list; the strokes themselves are not changed after painting, so
     * they are shared.
     */
    public override fun clone(): Painting = Painting().also { copy ->
        paintChunks.lock()
        try {
            copy.paintChunks.addAll(paintChunks)
        } finally {
            paintChunks.unlock()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Painting) return false
        return paintChunks == other.paintChunks
    }

    override fun hashCode(): Int = paintChunks.hashCode()

    /**
     * A stroke list with a lock for readers and writers on other threads.
     */
    class PaintChunkList : ArrayList<PaintChunk>() {
        private val lock = ReentrantLock(true)

        fun lock() = lock.lock()

        fun unlock() = lock.unlock()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Painting> = object : Parcelable.Creator<Painting> {
            override fun createFromParcel(source: Parcel) = Painting(source)
            override fun newArray(size: Int) = arrayOfNulls<Painting>(size)
        }
    }
}
