package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.BrushGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The brush tool: the strokes painted so far, and the brush of the next stroke.
 */
open class BrushSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /**
     * The strokes; a revert restores a copy of the strokes of that time and renders them again.
     */
    val painting: Painting by ValueImp(Painting(), Painting::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf<String>(), afterRevert = { callPreviewDirty() })

    /** The radius of the next stroke, relative to the shorter side of the image. */
    var brushRadius: Double by ValueImp(0.025, Double::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

    /** The edge hardness of the next stroke, from 0 (soft) to 1 (hard). */
    var brushHardness: Double by ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

    /** The ARGB colour of the next stroke. */
    var brushColor: Int by ValueImp(Color.WHITE, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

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

    override fun createLayer(): LayerI = BrushGlLayer(settingsHandler!!, this)

    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.BRUSH)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings> = object : Parcelable.Creator<BrushSettings> {
            override fun createFromParcel(source: Parcel) = BrushSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<BrushSettings>(size)
        }
    }
}
