package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The crop, rotation and flip of the image.
 *
 * The image transformation ([obtainImageTransformation]) flips the image horizontally and turns it
 * by [rotation] about the image center. The crop is an upright rect in the transformed image,
 * given relative to the image width and height ([relativeCropRect]); for a quarter turn of a
 * 2:1 image the whole image spans 0.25 to 0.75 horizontally and -0.5 to 1.5 vertically.
 */
open class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    object Event {
        private const val CLASS = "TransformSettings"
        /** Fired when the crop aspect changes. */
        const val ASPECT = "$CLASS.ASPECT"
        /** Fired when the crop rect changes. */
        const val CROP_RECT = "$CLASS.CROP_RECT"
        /** Fired when the crop rect moves without changing its size. */
        const val CROP_RECT_TRANSLATE = "$CLASS.CROP_RECT_TRANSLATE"
        /** Fired when the horizontal flip changes. */
        const val HORIZONTAL_FLIP = "$CLASS.HORIZONTAL_FLIP"
        /** Fired when the quarter-turn orientation changes. */
        const val ORIENTATION = "$CLASS.ORIENTATION"
        /** Fired when the free rotation changes. */
        const val ORIENTATION_OFFSET = "$CLASS.ORIENTATION_OFFSET"
        /** Fired when any rotation changes. */
        const val ROTATION = "$CLASS.ROTATION"
        /** Fired when the image transformation or the crop changes. */
        const val TRANSFORMATION = "$CLASS.TRANSFORMATION"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private var aspectConfigValue: CropAspectAsset by ValueImp(CropAspectAsset.FREE_CROP, CropAspectAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.ASPECT))
    private var orientationRotationValue: Int by ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.ORIENTATION, Event.ROTATION, Event.TRANSFORMATION))
    private var orientationOffsetRotationValue: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.ORIENTATION_OFFSET, Event.ROTATION, Event.TRANSFORMATION))
    private var horizontalFlippedValue: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.HORIZONTAL_FLIP, Event.TRANSFORMATION))
    private var cropLeft: Double by ValueImp(0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>())
    private var cropTop: Double by ValueImp(0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>())
    private var cropRight: Double by ValueImp(1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>())
    private var cropBottom: Double by ValueImp(1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>())

    /** True while the transform tool is open; the crop mask is not drawn then. */
    var isInEditMode: Boolean = false

    /**
     * The crop aspect; set it with [setAspect], which also fits the crop to it.
     */
    val aspectConfig: CropAspectAsset
        get() = aspectConfigValue

    /** The color drawn outside a masked crop. */
    val cropMaskColor: Int
        get() = aspectConfigValue.cropMaskColor

    /**
     * The quarter-turn rotation in degrees (0, 90, 180 or 270 for the tool's buttons); the crop
     * turns with the image.
     */
    var orientationRotation: Int
        get() = orientationRotationValue
        set(value) {
            val delta = value - orientationRotationValue
            if (delta == 0) return
            // The transformation turns the other way while the image is flipped.
            turnCrop(if (horizontalFlippedValue) -delta.toFloat() else delta.toFloat())
            orientationRotationValue = value
        }

    /** The free rotation in degrees on top of [orientationRotation]. */
    var orientationOffsetRotation: Float
        get() = orientationOffsetRotationValue
        set(value) {
            orientationOffsetRotationValue = value
        }

    /** True if the image is mirrored horizontally; the crop is mirrored with it. */
    var isHorizontalFlipped: Boolean
        get() = horizontalFlippedValue
        set(value) {
            if (value == horizontalFlippedValue) return
            val left = cropLeft
            cropLeft = 1.0 - cropRight
            cropRight = 1.0 - left
            horizontalFlippedValue = value
            dispatchEvent(Event.CROP_RECT)
        }

    /** The total rotation in degrees, [orientationRotation] plus [orientationOffsetRotation]. */
    val rotation: Float
        get() = orientationRotationValue + orientationOffsetRotationValue

    /**
     * The crop, relative to the image width and height in the transformed image.
     */
    var relativeCropRect: RelativeRectFast
        get() = RelativeRectFast(cropLeft, cropTop, cropRight, cropBottom, imageAspect())
        set(value) {
            setCrop(value.left(), value.top(), value.right(), value.bottom())
        }

    /**
     * Sets the crop aspect and fits the largest crop of that aspect, centered, into the transformed
     * image. The free crop keeps the current crop, and so does a crop that has the aspect already
     * (e.g. one read from a file).
     */
    fun setAspect(aspect: CropAspectAsset) {
        aspectConfigValue = aspect
        val cropAspect = (cropRight - cropLeft) * imageWidth() / ((cropBottom - cropTop) * imageHeight())
        if (!aspect.isFreeCrop && abs(cropAspect - aspect.aspect.toDouble()) > ASPECT_TOLERANCE) {
            fitCropToAspect(aspect.aspect.toDouble())
        }
    }

    /**
     * @return true if a fixed crop aspect is set that the transformed image does not have, so that
     * the crop cuts the image.
     */
    fun needForceCrop(): Boolean {
        val aspect = aspectConfigValue
        if (aspect.isFreeCrop) return false
        val bounds = imageBounds()
        val imageAspect = (bounds.width * imageWidth()) / (bounds.height * imageHeight())
        bounds.recycle()
        return abs(imageAspect - aspect.aspect.toDouble()) > ASPECT_TOLERANCE
    }

    /**
     * @return a new transformation of image pixels to the transformed image; recycle it after use.
     */
    fun obtainImageTransformation(): Transformation {
        val cx = imageWidth() / 2f
        val cy = imageHeight() / 2f
        return Transformation.obtain().apply {
            setTranslate(-cx, -cy)
            // the rotation follows the mirrored image, so it turns the other way while flipped
            if (horizontalFlippedValue) postScale(-1f, 1f)
            postRotate(if (horizontalFlippedValue) -rotation else rotation)
            postTranslate(cx, cy)
        }
    }

    /**
     * Writes the crop in pixels of the transformed image into [rect].
     *
     * @return the given rect
     */
    fun getCropRect(rect: MultiRect): MultiRect {
        val width = imageWidth()
        val height = imageHeight()
        rect.set((cropLeft * width).toFloat(), (cropTop * height).toFloat(), (cropRight * width).toFloat(), (cropBottom * height).toFloat())
        return rect
    }

    /**
     * @param transformation maps image pixels to a target, e.g. [obtainImageTransformation] or the
     * preview transformation
     * @return a new rect bounding the crop in the target; recycle it after use.
     */
    fun obtainFitRect(transformation: Transformation): MultiRect {
        val crop = getCropRect(MultiRect.obtain())
        val corners = floatArrayOf(crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom)
        val imageTransformation = obtainImageTransformation()
        val inverted = imageTransformation.obtainInverted()
        inverted.mapPoints(corners)
        transformation.mapPoints(corners)
        inverted.recycle()
        imageTransformation.recycle()
        crop.set(
            minOf(corners[0], corners[2], corners[4], corners[6]), minOf(corners[1], corners[3], corners[5], corners[7]),
            maxOf(corners[0], corners[2], corners[4], corners[6]), maxOf(corners[1], corners[3], corners[5], corners[7])
        )
        return crop
    }

    /**
     * @param imageRect the image rect the result is relative to
     * @return the crop relative to the image, limited to the bounds of the transformed image
     */
    fun getRelativeCropRectInLimits(imageRect: Rect): RelativeRectFast {
        val bounds = imageBounds()
        val result = RelativeRectFast(
            cropLeft.coerceIn(bounds.left.toDouble(), bounds.right.toDouble()),
            cropTop.coerceIn(bounds.top.toDouble(), bounds.bottom.toDouble()),
            cropRight.coerceIn(bounds.left.toDouble(), bounds.right.toDouble()),
            cropBottom.coerceIn(bounds.top.toDouble(), bounds.bottom.toDouble()),
            imageRect.width().toDouble() / imageRect.height().toDouble()
        )
        bounds.recycle()
        return result
    }

    /**
     * Called when the source is known: a config without the free crop forces its first aspect on
     * the new image.
     */
    fun onImageRectChanged(@Suppress("UNUSED_PARAMETER") loadState: LoadState) {
        if (aspectConfigValue.isFreeCrop) {
            val aspects = getStateModel(AssetConfig::class.java).getAssetMap(CropAspectAsset::class.java)
            if (aspects[CropAspectAsset.FREE_CROP_ID] == null) {
                aspects.firstOrNull()?.let { setAspect(it) }
            }
        }
        dispatchEvent(Event.TRANSFORMATION)
    }

    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.TRANSFORM)

    private fun setCrop(left: Double, top: Double, right: Double, bottom: Double) {
        val isTranslation = abs((right - left) - (cropRight - cropLeft)) < 1e-9 && abs((bottom - top) - (cropBottom - cropTop)) < 1e-9
        cropLeft = left
        cropTop = top
        cropRight = right
        cropBottom = bottom
        dispatchEvent(if (isTranslation) Event.CROP_RECT_TRANSLATE else Event.CROP_RECT)
        dispatchEvent(Event.TRANSFORMATION)
    }

    /** Turns the crop about the image center by a multiple of 90 degrees. */
    private fun turnCrop(degrees: Float) {
        val width = imageWidth().toDouble()
        val height = imageHeight().toDouble()
        val corners = floatArrayOf(
            (cropLeft * width).toFloat(), (cropTop * height).toFloat(),
            (cropRight * width).toFloat(), (cropBottom * height).toFloat()
        )
        val turn = Transformation.obtain().apply { setRotate(degrees, (width / 2).toFloat(), (height / 2).toFloat()) }
        turn.mapPoints(corners)
        turn.recycle()
        setCrop(
            minOf(corners[0], corners[2]) / width, minOf(corners[1], corners[3]) / height,
            maxOf(corners[0], corners[2]) / width, maxOf(corners[1], corners[3]) / height
        )
    }

    /** Fits the largest crop of the given aspect (width / height in pixels), centered, into the image bounds. */
    private fun fitCropToAspect(aspect: Double) {
        val bounds = imageBounds()
        val width = imageWidth().toDouble()
        val height = imageHeight().toDouble()
        val fitted = MultiRect.generateCenteredRect(aspect, 1.0, bounds.width * width, bounds.height * height)
        setCrop(
            bounds.left + fitted.left / width, bounds.top + fitted.top / height,
            bounds.left + fitted.right / width, bounds.top + fitted.bottom / height
        )
        fitted.recycle()
        bounds.recycle()
    }

    /**
     * @return the bounds of the turned image, relative to the image width and height; recycle it after use.
     */
    private fun imageBounds(): MultiRect {
        val width = imageWidth()
        val height = imageHeight()
        val corners = floatArrayOf(0f, 0f, width, 0f, width, height, 0f, height)
        val transformation = obtainImageTransformation()
        transformation.mapPoints(corners)
        transformation.recycle()
        return MultiRect.obtain(
            minOf(corners[0], corners[2], corners[4], corners[6]) / width, minOf(corners[1], corners[3], corners[5], corners[7]) / height,
            maxOf(corners[0], corners[2], corners[4], corners[6]) / width, maxOf(corners[1], corners[3], corners[5], corners[7]) / height
        )
    }

    /** The source size known to the holder (the editor's or a settings list's); null while unbound. */
    private fun sourceSize() = try {
        getStateModel(LoadState::class.java).sourceSize
    } catch (e: StateObservable.StateUnboundedException) {
        null
    }

    /** The source width in pixels; 1 while no source is known, so relative values stay usable. */
    private fun imageWidth(): Float = (sourceSize()?.width ?: 0).let { if (it > 0) it.toFloat() else 1f }

    private fun imageHeight(): Float = (sourceSize()?.height ?: 0).let { if (it > 0) it.toFloat() else 1f }

    private fun imageAspect(): Double = imageWidth().toDouble() / imageHeight()

    companion object {
        private const val ASPECT_TOLERANCE = 0.01

        @JvmField
        val CREATOR: Parcelable.Creator<TransformSettings> = object : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel) = TransformSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<TransformSettings>(size)
        }
    }
}
