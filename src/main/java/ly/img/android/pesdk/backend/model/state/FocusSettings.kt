package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The settings of the focus (tilt-shift) tool. Position and radii are relative to the image.
 */
open class FocusSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** The kinds of focus. */
    enum class MODE {
        NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN
    }

    object Event {
        private const val CLASS = "FocusSettings"
        /** Fired when [FocusSettings.focusMode] changes. */
        const val MODE = "$CLASS.MODE"
        /** Fired when [FocusSettings.intensity] changes. */
        const val INTENSITY = "$CLASS.INTENSITY"
        /** Fired when the position or angle changes. */
        const val POSITION = "$CLASS.POSITION"
        /** Fired when a radius changes. */
        const val GRADIENT_RADIUS = "$CLASS.GRADIENT_RADIUS"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    /** True while the focus tool is open; the preview shows the focus then. */
    var isInEditMode: Boolean = false

    var focusMode: MODE by ValueImp(MODE.NO_FOCUS, MODE::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.MODE))

    /** The blur strength, from 0 to 1. */
    var intensity: Float by ValueImp(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INTENSITY))

    /** The focus center x, relative to the image width. */
    var focusX: Double by ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.POSITION))
        private set

    /** The focus center y, relative to the image height. */
    var focusY: Double by ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.POSITION))
        private set

    /** The angle of the focus line in degrees. */
    var focusAngle: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.POSITION))
        private set

    /** The radius of the sharp area, relative to the image. */
    var focusInnerRadius: Double by ValueImp(0.1, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.GRADIENT_RADIUS))
        private set

    /** The radius where the full blur starts, relative to the image. */
    var focusOuterRadius: Double by ValueImp(0.2, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.GRADIENT_RADIUS))
        private set

    /**
     * Sets position, angle and both radii at once. The outer radius is kept at or above the inner
     * one.
     */
    fun setFocusPosition(x: Double, y: Double, angle: Float, innerRadius: Double, outerRadius: Double): FocusSettings {
        focusX = x
        focusY = y
        focusAngle = angle
        focusInnerRadius = innerRadius
        focusOuterRadius = maxOf(innerRadius, outerRadius)
        return this
    }

    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.FOCUS)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FocusSettings> = object : Parcelable.Creator<FocusSettings> {
            override fun createFromParcel(source: Parcel) = FocusSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<FocusSettings>(size)
        }
    }
}
