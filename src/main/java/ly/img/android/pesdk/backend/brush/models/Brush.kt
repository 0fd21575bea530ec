package ly.img.android.pesdk.backend.brush.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The brush one stroke is painted with.
 *
 * @param radius the stroke radius, relative to the image
 * @param hardness the edge hardness from 0 (soft) to 1 (hard)
 * @param color the ARGB stroke color
 */
class Brush(val radius: Double, val hardness: Double, val color: Int) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(radius)
        dest.writeDouble(hardness)
        dest.writeInt(color)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Brush) return false
        return radius == other.radius && hardness == other.hardness && color == other.color
    }

    override fun hashCode(): Int {
        var result = radius.hashCode()
        result = 31 * result + hardness.hashCode()
        result = 31 * result + color
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Brush> = object : Parcelable.Creator<Brush> {
            override fun createFromParcel(source: Parcel) = Brush(source)
            override fun newArray(size: Int) = arrayOfNulls<Brush>(size)
        }
    }
}
