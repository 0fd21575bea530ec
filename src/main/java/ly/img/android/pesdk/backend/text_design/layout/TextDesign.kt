package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AbstractAsset

/**
 * A text design: the asset that a [ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings]
 * sets its text in, found in the asset config by its id.
 */
open class TextDesign : AbstractAsset {

    constructor(id: String) : super(id)

    protected constructor(parcel: Parcel) : super(parcel)

    override fun getConfigType(): Class<out AbstractAsset> = TextDesign::class.java

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesign> = object : Parcelable.Creator<TextDesign> {
            override fun createFromParcel(source: Parcel) = TextDesign(source)
            override fun newArray(size: Int) = arrayOfNulls<TextDesign>(size)
        }
    }
}
