/*
 * Carries one stroke through a Parcel: the brush is written first as a nested parcelable, then the
 * points as one flat float array, and the private constructor reads them back in that same order.
 */
package ly.img.android.pesdk.backend.brush.models

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.utils.FloatPointList

/**
 * One brush stroke: the brush and the points it passes, as x, y pairs relative to the image.
 */
class PaintChunk(val brush: Brush, val points: FloatPointList) : Parcelable {

    constructor(brush: Brush, points: FloatArray) : this(brush, FloatPointList(points))

    /**
     * A missing point array becomes an empty stroke, while a missing brush throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<Brush>(Brush::class.java.classLoader)!!,
        parcel.createFloatArray() ?: FloatArray(0)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(brush, flags)
        // Must stay after the brush, matching the read order above.
        dest.writeFloatArray(points.createArray())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaintChunk> = object : Parcelable.Creator<PaintChunk> {
            override fun createFromParcel(source: Parcel) = PaintChunk(source)
            override fun newArray(size: Int) = arrayOfNulls<PaintChunk>(size)
        }
    }
}
