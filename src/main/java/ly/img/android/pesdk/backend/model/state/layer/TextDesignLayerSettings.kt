package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.text_design.layout.TextDesign

/**
 * A text set in a text design: the design, the text, its color, the seed that varies the layout,
 * and its position, rotation, width and flip.
 */
open class TextDesignLayerSettings : SpriteLayerSettings {

    object Event {
        private const val CLASS = "TextDesignLayerSettings"
        const val POSITION = "$CLASS.POSITION"
        const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
        const val CONFIG = "$CLASS.CONFIG"
        const val FLIP_HORIZONTAL = "$CLASS.FLIP_HORIZONTAL"
        const val FLIP_VERTICAL = "$CLASS.FLIP_VERTICAL"
        const val COLOR_FILTER = "$CLASS.COLOR_FILTER"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private val stickerConfigValueDelegate = saved<TextDesign>(timing = RevertStrategy.PRIMITIVE) { Event.CONFIG }
    private var stickerConfigValue by stickerConfigValueDelegate
    private val textDelegate = saved<String>("", event = { Event.CONFIG })
    private var textValue by textDelegate
    private val seedDelegate = long(0L, event = { Event.CONFIG })
    private val colorDelegate = int(Color.WHITE, event = { Event.CONFIG })
    private val invertedDelegate = boolean(event = { Event.CONFIG })
    private val paddingDelegate = double(DEFAULT_PADDING, event = { Event.CONFIG })
    private var paddingValue by paddingDelegate
    private val stickerXValueDelegate = double(0.5)
    private var stickerXValue by stickerXValueDelegate
    private val stickerYValueDelegate = double(0.5)
    private var stickerYValue by stickerYValueDelegate
    private val stickerRotationValueDelegate = float()
    private var stickerRotationValue by stickerRotationValueDelegate
    private val relativeWidthDelegate = double(0.5)
    private var relativeWidthValue by relativeWidthDelegate
    private val horizontalMirroredDelegate = boolean()
    private var horizontalMirrored by horizontalMirroredDelegate
    private val colorMatrixValueDelegate = value<ColorMatrix?>(timing = RevertStrategy.PRIMITIVE)
    private var colorMatrixValue by colorMatrixValueDelegate

    /** The text design. */
    var stickerConfig: TextDesign
        get() = stickerConfigValue!!
        set(value) {
            stickerConfigValue = value
        }

    /** The text. */
    var text: String
        get() = textValue ?: ""
        set(value) {
            textValue = value
        }

    /** The seed that varies the layout of the design. */
    var seed: Long by seedDelegate

    /** The text color. */
    var color: Int by colorDelegate

    /** True if the text is cut out of a filled background. */
    var inverted: Boolean by invertedDelegate

    /** Same as [inverted]. */
    val isInverted: Boolean
        get() = inverted

    /** The padding around the text, relative to the shorter image side. */
    val paddingRelativeToImageSmallerSide: Double
        get() = paddingValue

    /** The width of the design, relative to the shorter image side. */
    val relativeWidth: Float
        get() = relativeWidthValue.toFloat()

    constructor(stickerConfig: TextDesign) : super() {
        this.stickerConfig = stickerConfig
        this.seed = System.currentTimeMillis()
    }

    protected constructor(parcel: Parcel) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    fun setPaddingRelativeToImageSmallerSide(padding: Double) {
        paddingValue = padding
    }

    override fun getStickerX(): Double = stickerXValue

    override fun getStickerY(): Double = stickerYValue

    override fun getStickerRotation(): Float = stickerRotationValue

    override fun setStickerRotation(stickerRotation: Float): TextDesignLayerSettings {
        stickerRotationValue = stickerRotation
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * @param size the width of the design, relative to the shorter image side
     */
    override fun setPosition(x: Double, y: Double, angle: Float, size: Double): TextDesignLayerSettings {
        stickerXValue = x
        stickerYValue = y
        stickerRotationValue = angle
        relativeWidthValue = size.coerceIn(MIN_WIDTH, MAX_WIDTH)
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    override fun isHorizontalFlipped(): Boolean = horizontalMirrored

    override fun flipHorizontal(): TextDesignLayerSettings {
        horizontalMirrored = !horizontalMirrored
        dispatchEvent(Event.FLIP_HORIZONTAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /** A vertical flip is a half turn plus a horizontal flip. */
    override fun flipVertical(): TextDesignLayerSettings {
        stickerRotationValue = (stickerRotationValue + 180) % 360
        horizontalMirrored = !horizontalMirrored
        dispatchEvent(Event.FLIP_VERTICAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /** The text color colors the design. */
    override fun getInkColor(): Int = color

    override fun setStickerInk(color: Int) {
        this.color = color
    }

    override fun getTintColor(): Int = 0

    /** A text design has no solid fill; the color is set with [setStickerInk]. */
    override fun setStickerTint(color: Int) {}

    override fun setColorMatrix(filter: ColorMatrix?): TextDesignLayerSettings {
        colorMatrixValue = filter
        dispatchEvent(Event.COLOR_FILTER)
        return this
    }

    override fun getColorMatrix(): ColorMatrix = colorMatrixValue ?: ColorMatrix().also { colorMatrixValue = it }

    override fun createLayer(): TextDesignGlLayer = TextDesignGlLayer(settingsHandler!!, this)

    override fun getLayerToolId(): String? = "imgly_tool_text_design_options"

    override fun layerCanvasMode(): Int? = 12

    override fun isSingleton(): Boolean = false

    override fun hasNonDefaults(): Boolean = true

    override fun getScaleDownFactor(): Float = 1.0f

    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.TEXT_DESIGN)

    companion object {
        private const val DEFAULT_PADDING = 0.0

        /** The bounds of the width, relative to the shorter image side. */
        @JvmField
        var MIN_WIDTH: Double = 0.05
        @JvmField
        var MAX_WIDTH: Double = 2.0

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignLayerSettings> = object : Parcelable.Creator<TextDesignLayerSettings> {
            override fun createFromParcel(source: Parcel) = TextDesignLayerSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignLayerSettings>(size)
        }
    }
}
