/*
 * Pairs an id with a BlendMode constant; the parcel carries the base fields followed by the
 * constant's ordinal.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.BlendMode

/**
 * Names a [BlendMode] by an id, so that a blend mode can be found by the name a file gives it.
 */
open class BlendModeAsset : AbstractAsset {

    val blendMode: BlendMode

    constructor(id: String, blendMode: BlendMode) : super(id) {
        this.blendMode = blendMode
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        // The int read here is the constant's position in BlendMode, so writer and reader must
        // share the same enum order; a position out of range throws
        // ArrayIndexOutOfBoundsException.
        blendMode = BlendMode.values()[parcel.readInt()]
    }

    override fun getConfigType(): Class<out AbstractAsset> = BlendModeAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(blendMode.ordinal)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as BlendModeAsset
        return id == other.id && blendMode == other.blendMode
    }

    /**
     * Mixes the same two fields that equals compares, so equal assets get equal hashes.
     */
    override fun hashCode(): Int = 31 * (id?.hashCode() ?: 0) + blendMode.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlendModeAsset> = object : Parcelable.Creator<BlendModeAsset> {
            override fun createFromParcel(source: Parcel) = BlendModeAsset(source)
            override fun newArray(size: Int) = arrayOfNulls<BlendModeAsset>(size)
        }
    }
}
