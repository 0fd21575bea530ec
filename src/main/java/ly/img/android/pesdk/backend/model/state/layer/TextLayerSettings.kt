/*
 * Holds the editable state of one text layer: position, rotation, text size, bounds width,
 * mirroring, text config and a colour filter, each kept in a property delegate declared further
 * down. Every mutator writes its fields and then dispatches one or more Event keys, and the
 * placement mutators end with PLACEMENT_INVALID. Ink and tint both build a ColorMatrix and hand it
 * to setColorMatrix, so they share one filter slot and the later call wins. createLayer passes
 * this object to a TextGlLayer, and CREATOR rebuilds instances from a Parcel through the protected
 * constructor.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.clamp

/**
 * This Settings contains the Sticker/Image-Attachments of the Text
 */
open class TextLayerSettings : SpriteLayerSettings {
    /**
     * The sticker configuration which is used to create this sticker.
     */
    var stickerConfig: TextStickerConfig
        get() = stickerConfigValue!!
        set(value) {
            // The getter uses !!, so reading the config before any assignment throws; the public
            // constructor assigns it straight away, and the delegate dispatches CONFIG.
            stickerConfigValue = value
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun isHorizontalFlipped(): Boolean {
        return horizontalMirrored
    }

    override fun layerCanvasMode(): Int? {
        return 12
    }

    /**
     * @{inheritDoc}
     */
    override fun flipVertical(): TextLayerSettings {
        // A half turn plus a horizontal mirror gives a vertical flip: rotation 30 becomes 210, 270
        // becomes 90. Kotlin's % keeps the sign, so -270 becomes -90.
        stickerRotationValue = (stickerRotationValue + 180) % 360
        horizontalMirrored = !isHorizontalFlipped()
        dispatchEvent(Event.FLIP_VERTICAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Flip the given sticker horizontally
     *
     * @return flipped sticker
     */
    override fun flipHorizontal(): TextLayerSettings {
        horizontalMirrored = !isHorizontalFlipped()
        dispatchEvent(Event.FLIP_HORIZONTAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    override fun setStickerInk(color: Int) {
        this.inkColorValue = color
        // Colour 0 clears the filter; a later getColorMatrix then yields a fresh identity matrix.
        if (color == 0) {
            setColorMatrix(null)
        } else {
            // Desaturates to grey first, then scales each channel by the ink component, so red ink
            // (255,0,0,255) keeps the grey level in red and zeroes green and blue.
            val colorFilter = ColorMatrix()
            colorFilter.setSaturation(0f)
            colorFilter.postConcat(ColorMatrix(floatArrayOf(
                Color.red(color) / 255f, 0f, 0f, 0f, 0f,
                0f, Color.green(color) / 255f, 0f, 0f, 0f,
                0f, 0f, Color.blue(color) / 255f, 0f, 0f,
                0f, 0f, 0f, Color.alpha(color) / 255f, 0f)))

            setColorMatrix(colorFilter)
        }
    }

    /**
     * Shares the single colour matrix with setStickerInk; both colour values stay stored, but only
     * the last call's filter is applied.
     */
    override fun setStickerTint(color: Int) {
        this.tintColorValue = color
        if (color == 0) {
            setColorMatrix(null)
        } else {
            val r = Color.red(color).toFloat()
            val g = Color.green(color).toFloat()
            val b = Color.blue(color).toFloat()
            val a = Color.alpha(color) / 255f
            val colorFilter = ColorMatrix()
            colorFilter.setSaturation(0f)
            // All channel multipliers are zero and r, g, b sit in the offset column, so every
            // pixel becomes the flat tint colour while alpha is the source alpha times the tint
            // alpha.
            colorFilter.postConcat(ColorMatrix(floatArrayOf(0f, 0f, 0f, 0f, r, 0f, 0f, 0f, 0f, g, 0f, 0f, 0f, 0f, b, 0f, 0f, 0f, a, 0f)))

            setColorMatrix(colorFilter)
        }
    }

    override fun getTintColor(): Int {
        return tintColorValue
    }

    override fun getInkColor(): Int {
        return inkColorValue
    }

    override fun getStickerX(): Double {
        return stickerXValue
    }

    override fun getStickerY(): Double {
        return stickerYValue
    }

    /**
     * @return `true` if the user has or had set a position
     */
    open fun hasInitialPosition(): Boolean {
        return hasInitialPosition
    }

    /**
     * Returns the text size scaling of this sticker, clamped between [MIN_STICKER_SCALING] and [MAX_STICKER_SCALING].
     *
     * @return the scaling
     */
    val stickerTextSize: Double
        get() = MathUtils.clamp(stickerTextSizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)

    override fun getStickerRotation(): Float {
        return stickerRotationValue
    }

    /**
     * Unlike setPosition, this does not mark hasInitialPosition.
     */
    override fun setStickerRotation(stickerRotation: Float): TextLayerSettings {
        this.stickerRotationValue = stickerRotation
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * The text size is clamped only when it differs from the stored one. The width is then scaled
     * by stored/requested: a request of 3.0 is clamped to 1.5, giving a ratio of 0.5, so the width
     * halves; an in-range request gives a ratio of 1.
     */
    override fun setPosition(x: Double, y: Double, angle: Float, textSize: Double): TextLayerSettings {
        this.hasInitialPosition = true

        this.stickerXValue = x
        this.stickerYValue = y
        this.stickerRotationValue = angle
        if (stickerTextSizeValue != textSize) {
            stickerTextSizeValue = MathUtils.clamp(textSize, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }

        val resizeRatio = stickerTextSizeValue / textSize
        stickerWidthValue = stickerWidthValue * resizeRatio
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Same as the overload above, but the new width comes from the argument: width 400 at text
     * size 2.0 is stored as 1.5 / 2.0 × 400 = 300. This overload also dispatches BOUNDING_BOX.
     */
    open fun setPosition(x: Double, y: Double, angle: Float, textSize: Double, stickerWidth: Double): TextLayerSettings {
        this.hasInitialPosition = true

        this.stickerXValue = x
        this.stickerYValue = y
        this.stickerRotationValue = angle
        if (stickerTextSizeValue != textSize) {
            stickerTextSizeValue = clamp(textSize, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }

        stickerWidthValue = stickerTextSizeValue / textSize * stickerWidth
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.BOUNDING_BOX)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * The width of the sticker bounds
     */
    var stickerWidth: Double
        get() = stickerWidthValue
        set(value) {
            stickerWidthValue = value
            dispatchEvent(Event.BOUNDING_BOX)
            dispatchEvent(Event.PLACEMENT_INVALID)
        }

    protected constructor(parcel: Parcel) : super(parcel)

    constructor(stickerConfig: TextStickerConfig) : super() {
        this.stickerConfig = stickerConfig
    }

    /**
     * Changes no state; it only tells listeners to re-read stickerConfig.
     */
    open fun refreshConfig() {
        dispatchEvent(Event.CONFIG)
    }

    /**
     * Event keys are strings prefixed with the class name; each setter above dispatches a fixed
     * subset of them.
     */
    object Event {
        private const val CLASS = "TextLayerSettings"
        const val POSITION = "$CLASS.POSITION"
        const val TEXT_SIZE = "$CLASS.TEXT_SIZE"
        const val BOUNDING_BOX = "$CLASS.BOUNDING_BOX"
        const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
        const val CONFIG = "$CLASS.CONFIG"
        const val EDIT_MODE = "$CLASS.EDIT_MODE"
        const val FLIP_HORIZONTAL = "$CLASS.FLIP_HORIZONTAL"
        const val FLIP_VERTICAL = "$CLASS.FLIP_VERTICAL"
        const val COLOR_FILTER = "$CLASS.COLOR_FILTER"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private val stickerRotationValueDelegate = float()

    private var stickerRotationValue by stickerRotationValueDelegate
    private val stickerXValueDelegate = double(0.5)

    private var stickerXValue by stickerXValueDelegate
    private val stickerYValueDelegate = double(0.5)
    private var stickerYValue by stickerYValueDelegate

    /**
     * The default of 0.05 lies inside the clamp range in the companion.
     */
    private val stickerTextSizeValueDelegate = double(0.05)
    private var stickerTextSizeValue by stickerTextSizeValueDelegate
    /**
     * The width starts at -1.0. setPosition without a width only multiplies it, so it stays
     * negative until a width is set explicitly.
     */
    private val stickerWidthValueDelegate = double(-1.0)
    private var stickerWidthValue by stickerWidthValueDelegate
    private val horizontalMirroredDelegate = boolean()
    private var horizontalMirrored by horizontalMirroredDelegate

    /**
     * The config is reverted by cloning and reports CONFIG, while the colour matrix uses the
     * PRIMITIVE strategy.
     */
    private val stickerConfigValueDelegate = saved<TextStickerConfig>(timing = RevertStrategy.CLONE_REVERT) { Event.CONFIG }
    private var stickerConfigValue by stickerConfigValueDelegate
    private val colorMatrixValueDelegate = value<ColorMatrix?>(timing = RevertStrategy.PRIMITIVE)
    private var colorMatrixValue by colorMatrixValueDelegate
    private val tintColorValueDelegate = int(0)
    private var tintColorValue by tintColorValueDelegate
    private val inkColorValueDelegate = int(0)
    private var inkColorValue by inkColorValueDelegate
    private val hasInitialPositionDelegate = boolean(load = false)
    private var hasInitialPosition by hasInitialPositionDelegate

    private var inEditModeValue: Boolean = false

    override fun createLayer(): TextGlLayer {
        // The layer needs an attached settingsHandler; without one, the !! throws.
        return TextGlLayer(settingsHandler!!, this)
    }

    /**
     * {@inheritDoc}
     */
    override fun setColorMatrix(filter: ColorMatrix?): TextLayerSettings {
        colorMatrixValue = filter
        dispatchEvent(Event.COLOR_FILTER)
        return this
    }

    /**
     * Lazily stores an identity matrix when none is set, without dispatching COLOR_FILTER, so
     * callers never receive null.
     */
    override fun getColorMatrix(): ColorMatrix {
        if (colorMatrixValue == null) {
            colorMatrixValue = ColorMatrix()
        }
        return colorMatrixValue!!
    }

    final override fun isAllowedWithLicensed(): Boolean {
        return hasFeature(Feature.TEXT)
    }

    override fun isSingleton(): Boolean {
        return false
    }

    override fun hasNonDefaults(): Boolean {
        return true
    }

    override fun getLayerToolId(): String? {
        return "imgly_tool_text_options"
    }

    override fun getScaleDownFactor(): Float {
        return 1.0f
    }

    companion object {
        /**
         * Creator needed for serialisation
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
            // Used by the Parcelable machinery to rebuild settings through the protected Parcel
            // constructor.
            override fun createFromParcel(source: Parcel): TextLayerSettings {
                return TextLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextLayerSettings?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These bounds are mutable and shared by every instance. Changing them alters the clamp in
         * both setPosition overloads and in the stickerTextSize getter, which is why the getter
         * clamps again on read.
         */
        @JvmField
        var MIN_STICKER_SCALING: Double = 0.01
        @JvmField
        var MAX_STICKER_SCALING: Double = 1.5
    }

}
