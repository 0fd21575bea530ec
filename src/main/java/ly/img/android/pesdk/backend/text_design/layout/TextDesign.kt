package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

/**
 * A text design: the asset that a [ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings]
 * sets its text in, found in the asset config by its id. It lays the text out in its [font].
 */
open class TextDesign : AbstractAsset {

    /** The font the text is set in. */
    val font: FontAsset

    @Transient
    private var drawableFont: DrawableFont? = null

    constructor(id: String, font: FontAsset) : super(id) {
        this.font = font
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        font = parcel.readParcelable<FontAsset>(FontAsset::class.java.classLoader)!!
    }

    override fun getConfigType(): Class<out AbstractAsset> = TextDesign::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(font, flags)
    }

    /**
     * Draws [text] [width] pixels wide: each line in the font, sized to fill the width less
     * [padding] on each side, one under the other, in [color]. An [inverted] design is a solid
     * block of [color] with the lines cut out.
     */
    @Synchronized
    fun render(text: String, width: Int, color: Int, inverted: Boolean, padding: Float): Bitmap {
        val font = drawableFont ?: DrawableFont(font).also { drawableFont = it }
        val innerWidth = (width - 2 * padding).coerceAtLeast(1f)
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val sizes = lines.map { REFERENCE_SIZE * innerWidth / font.widthOf(it, REFERENCE_SIZE).coerceAtLeast(1f) }
        val heights = sizes.map { size -> font.fontMetrics(size).let { it.descent - it.ascent } }
        val height = (heights.sum() + 2 * padding).roundToInt().coerceIn(1, MAX_SIDE)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = font.createTextPaint { this.color = color }
        if (inverted) {
            canvas.drawColor(color)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        var top = padding
        lines.forEachIndexed { i, line ->
            paint.textSize = sizes[i]
            canvas.drawText(line, padding, top - paint.fontMetrics.ascent, paint)
            top += heights[i]
        }
        return bitmap
    }

    companion object {
        private const val REFERENCE_SIZE = 100f
        private const val MAX_SIDE = 4096

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesign> = object : Parcelable.Creator<TextDesign> {
            override fun createFromParcel(source: Parcel) = TextDesign(source)
            override fun newArray(size: Int) = arrayOfNulls<TextDesign>(size)
        }
    }
}
