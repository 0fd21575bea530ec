package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.StickerGlLayer
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * An image sticker over the image: its position, rotation, size, flip, colors and adjustments.
 */
open class ImageStickerLayerSettings : SpriteLayerSettings {

    /** How the sticker is colored. */
    enum class TintMode(val id: String) {
        /** Not colored. */
        NONE("none"),
        /** Filled with [stickerSolidColor]. */
        SOLID("solid"),
        /** Colorized with [stickerColorizeColor], keeping its shading. */
        COLORIZED("colorized")
    }

    object Event {
        private const val CLASS = "ImageStickerLayerSettings"
        const val POSITION = "$CLASS.POSITION"
        const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
        const val CONFIG = "$CLASS.CONFIG"
        const val EDIT_MODE = "$CLASS.EDIT_MODE"
        const val FLIP_HORIZONTAL = "$CLASS.FLIP_HORIZONTAL"
        const val FLIP_VERTICAL = "$CLASS.FLIP_VERTICAL"
        /** Fired when colors, adjustments or opacity change. */
        const val COLOR_FILTER = "$CLASS.COLOR_FILTER"
        const val COLORIZE_COLOR = "$CLASS.COLORIZE_COLOR"
        const val SOLID_COLOR = "$CLASS.SOLID_COLOR"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private val stickerConfigValueDelegate = saved<ImageStickerAsset>(timing = RevertStrategy.PRIMITIVE) { Event.CONFIG }
    private var stickerConfigValue by stickerConfigValueDelegate
    private val stickerXValueDelegate = double(0.5)
    private var stickerXValue by stickerXValueDelegate
    private val stickerYValueDelegate = double(0.5)
    private var stickerYValue by stickerYValueDelegate
    private val stickerRotationValueDelegate = float()
    private var stickerRotationValue by stickerRotationValueDelegate
    /** The size of the longer sticker side, relative to the shorter image side. */
    private val stickerSizeValueDelegate = double(0.25)
    private var stickerSizeValue by stickerSizeValueDelegate
    private val horizontalMirroredDelegate = boolean()
    private var horizontalMirrored by horizontalMirroredDelegate
    private val colorizeColorDelegate = int(0)
    private var colorizeColorValue by colorizeColorDelegate
    private val solidColorDelegate = int(0)
    private var solidColorValue by solidColorDelegate
    private val brightnessDelegate = float(event = { Event.COLOR_FILTER })
    private val contrastDelegate = float(event = { Event.COLOR_FILTER })
    private val saturationDelegate = float(event = { Event.COLOR_FILTER })
    private val opacityDelegate = float(1f, event = { Event.COLOR_FILTER })
    private val colorMatrixValueDelegate = value<ColorMatrix?>(timing = RevertStrategy.PRIMITIVE)
    private var colorMatrixValue by colorMatrixValueDelegate
    private val hasInitialPositionDelegate = boolean(load = false)
    private var hasInitialPosition by hasInitialPositionDelegate

    /** The sticker asset. */
    var stickerConfig: ImageStickerAsset
        get() = stickerConfigValue!!
        set(value) {
            stickerConfigValue = value
        }

    /** The brightness adjustment, from -1 to 1. */
    var brightness: Float by brightnessDelegate

    /** The contrast adjustment, from -1 to 1. */
    var contrast: Float by contrastDelegate

    /** The saturation adjustment, from -1 to 1. */
    var saturation: Float by saturationDelegate

    /** The opacity, from 0 to 1. */
    var opacity: Float by opacityDelegate

    /** The color the sticker is colorized with, keeping its shading; 0 for none. */
    var stickerColorizeColor: Int
        get() = colorizeColorValue
        set(value) = setStickerInk(value)

    /** The solid color the sticker is filled with; 0 for none. */
    var stickerSolidColor: Int
        get() = solidColorValue
        set(value) = setStickerTint(value)

    /** How the sticker is colored; a solid color wins over a colorize color. */
    val tintMode: TintMode
        get() = when {
            solidColorValue != 0 -> TintMode.SOLID
            colorizeColorValue != 0 -> TintMode.COLORIZED
            else -> TintMode.NONE
        }

    /** The size of the longer sticker side, as [setPosition] takes it. */
    val stickerSize: Double
        get() = stickerSizeValue

    /** The sticker width, relative to the shorter image side. */
    val relativeWidth: Float
        get() = (stickerSizeValue * minOf(1.0, stickerAspect())).toFloat()

    /** The sticker height, relative to the shorter image side. */
    val relativeHeight: Float
        get() = (stickerSizeValue * minOf(1.0, 1.0 / stickerAspect())).toFloat()

    constructor(stickerConfig: ImageStickerAsset) : super() {
        this.stickerConfig = stickerConfig
    }

    protected constructor(parcel: Parcel) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /** @return true once a position was set. */
    open fun hasInitialPosition(): Boolean = hasInitialPosition

    override fun getStickerX(): Double = stickerXValue

    override fun getStickerY(): Double = stickerYValue

    override fun getStickerRotation(): Float = stickerRotationValue

    override fun setStickerRotation(stickerRotation: Float): ImageStickerLayerSettings {
        stickerRotationValue = stickerRotation
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * @param size the size of the longer sticker side, relative to the shorter image side
     */
    override fun setPosition(x: Double, y: Double, angle: Float, size: Double): ImageStickerLayerSettings {
        hasInitialPosition = true
        stickerXValue = x
        stickerYValue = y
        stickerRotationValue = angle
        stickerSizeValue = size.coerceIn(MIN_STICKER_SIZE, MAX_STICKER_SIZE)
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    override fun isHorizontalFlipped(): Boolean = horizontalMirrored

    override fun flipHorizontal(): ImageStickerLayerSettings {
        horizontalMirrored = !horizontalMirrored
        dispatchEvent(Event.FLIP_HORIZONTAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * A vertical flip is a half turn plus a horizontal flip.
     */
    override fun flipVertical(): ImageStickerLayerSettings {
        stickerRotationValue = (stickerRotationValue + 180) % 360
        horizontalMirrored = !horizontalMirrored
        dispatchEvent(Event.FLIP_VERTICAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    override fun getInkColor(): Int = colorizeColorValue

    override fun getTintColor(): Int = solidColorValue

    override fun setStickerInk(color: Int) {
        colorizeColorValue = color
        dispatchEvent(Event.COLORIZE_COLOR)
        dispatchEvent(Event.COLOR_FILTER)
    }

    override fun setStickerTint(color: Int) {
        solidColorValue = color
        dispatchEvent(Event.SOLID_COLOR)
        dispatchEvent(Event.COLOR_FILTER)
    }

    /**
     * Sets a color matrix that is applied after the colors and adjustments of this sticker.
     */
    override fun setColorMatrix(filter: ColorMatrix?): ImageStickerLayerSettings {
        colorMatrixValue = filter
        dispatchEvent(Event.COLOR_FILTER)
        return this
    }

    /**
     * The matrix of the solid or colorize color, then saturation, contrast and brightness, then the
     * opacity and a set color matrix.
     */
    override fun getColorMatrix(): ColorMatrix {
        val matrix = ColorMatrix()
        val solid = solidColorValue
        val colorize = colorizeColorValue
        if (solid != 0) {
            matrix.setSaturation(0f)
            matrix.postConcat(ColorMatrix(floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(solid).toFloat(),
                0f, 0f, 0f, 0f, Color.green(solid).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(solid).toFloat(),
                0f, 0f, 0f, Color.alpha(solid) / 255f, 0f)))
        } else if (colorize != 0) {
            matrix.setSaturation(0f)
            matrix.postConcat(ColorMatrix(floatArrayOf(
                Color.red(colorize) / 255f, 0f, 0f, 0f, 0f,
                0f, Color.green(colorize) / 255f, 0f, 0f, 0f,
                0f, 0f, Color.blue(colorize) / 255f, 0f, 0f,
                0f, 0f, 0f, Color.alpha(colorize) / 255f, 0f)))
        }
        matrix.postConcat(ColorMatrix().apply { setSaturation(saturation + 1f) })
        val scale = contrast + 1f
        val translate = (1f - scale) * 127.5f + brightness * 255f
        matrix.postConcat(ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, translate,
            0f, scale, 0f, 0f, translate,
            0f, 0f, scale, 0f, translate,
            0f, 0f, 0f, opacity, 0f)))
        colorMatrixValue?.let { matrix.postConcat(it) }
        return matrix
    }

    override fun createLayer(): StickerGlLayer = StickerGlLayer(settingsHandler!!, this)

    override fun getLayerToolId(): String? = "imgly_tool_sticker_options"

    override fun layerCanvasMode(): Int? = 12

    override fun isSingleton(): Boolean = false

    override fun hasNonDefaults(): Boolean = true

    override fun getScaleDownFactor(): Float = 1.0f

    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.STICKER)

    /** Width divided by height of the sticker image; 1 while its size is unknown. */
    private fun stickerAspect(): Double {
        val size = stickerConfigValue?.stickerSource?.size ?: return 1.0
        return if (size.width > 0 && size.height > 0) size.width.toDouble() / size.height else 1.0
    }

    companion object {
        /** The bounds of the sticker size, relative to the shorter image side. */
        @JvmField
        var MIN_STICKER_SIZE: Double = 0.01
        @JvmField
        var MAX_STICKER_SIZE: Double = 5.0

        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerLayerSettings> = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel) = ImageStickerLayerSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<ImageStickerLayerSettings>(size)
        }
    }
}
