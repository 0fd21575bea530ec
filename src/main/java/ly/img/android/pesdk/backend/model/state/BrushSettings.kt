package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The brush tool: the strokes painted so far.
 */
open class BrushSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /**
     * The strokes; a revert restores a copy of the strokes of that time.
     */
    val painting: Painting by ValueImp(Painting(), null, RevertStrategy.CLONE_REVERT, true, arrayOf<String>())

    override fun hasNonDefaults(): Boolean {
        val chunks = painting.paintChunks
        chunks.lock()
        try {
            return chunks.isNotEmpty()
        } finally {
            chunks.unlock()
        }
    }

    override fun isSingleton(): Boolean = true

    override fun getLayerToolId(): String? = "imgly_tool_brush"

    /**
     * No renderer draws the strokes yet, so the layer draws nothing.
     */
    override fun createLayer(): LayerI = DUMMY_LAYER

    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.BRUSH)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings> = object : Parcelable.Creator<BrushSettings> {
            override fun createFromParcel(source: Parcel) = BrushSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<BrushSettings>(size)
        }
    }
}
