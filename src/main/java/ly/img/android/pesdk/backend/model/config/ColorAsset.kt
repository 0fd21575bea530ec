package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A color value offered in a color list, e.g. of the text or sticker tools.
 *
 * @param color the ARGB color
 */
open class ColorAsset(val color: Int) : Parcelable {

    protected constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return color == (other as ColorAsset).color
    }

    override fun hashCode(): Int = color

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorAsset> = object : Parcelable.Creator<ColorAsset> {
            override fun createFromParcel(source: Parcel) = ColorAsset(source)
            override fun newArray(size: Int) = arrayOfNulls<ColorAsset>(size)
        }
    }
}
