/*
 * Holds the twelve float values of the colour adjustment tool, each a property delegated to a
 * ValueImp that carries its default, its undo rule and the event names sent when it changes. The
 * licence check gates the whole model on the adjustments feature, and the companion CREATOR
 * rebuilds the model from a parcel through the same constructor that takes no parcel for fresh
 * settings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The values of the adjustment tool. Each change fires its own event and [Event.PREVIEW_DIRTY].
 * All values are 0 by default, except [gamma], which is 1.
 */
open class ColorAdjustmentSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Each name is the class name, a dot and the value name, e.g.
     * "ColorAdjustmentSettings.BRIGHTNESS", which keeps these apart from like-named events of
     * other models such as "ColorPipetteState.STATE_REVERTED".
     */
    object Event {
        private const val CLASS = "ColorAdjustmentSettings"
        const val BRIGHTNESS = "$CLASS.BRIGHTNESS"
        const val CONTRAST = "$CLASS.CONTRAST"
        const val SATURATION = "$CLASS.SATURATION"
        const val EXPOSURE = "$CLASS.EXPOSURE"
        const val GAMMA = "$CLASS.GAMMA"
        const val HIGHLIGHT = "$CLASS.HIGHLIGHT"
        const val SHADOW = "$CLASS.SHADOW"
        const val TEMPERATURE = "$CLASS.TEMPERATURE"
        const val WHITES = "$CLASS.WHITES"
        const val BLACKS = "$CLASS.BLACKS"
        const val CLARITY = "$CLASS.CLARITY"
        const val SHARPNESS = "$CLASS.SHARPNESS"
        /** Fired with every change of a value. */
        const val PREVIEW_DIRTY = "$CLASS.PREVIEW_DIRTY"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    /**
     * With RevertStrategy.PRIMITIVE the history keeps the Float itself and puts it back on undo; a
     * boxed Float cannot change, so no clone is needed, and Float::class.javaObjectType names that
     * boxed type.
     */
    var brightness: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BRIGHTNESS, Event.PREVIEW_DIRTY))
    var contrast: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.CONTRAST, Event.PREVIEW_DIRTY))
    var saturation: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SATURATION, Event.PREVIEW_DIRTY))
    var exposure: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.EXPOSURE, Event.PREVIEW_DIRTY))
    var gamma: Float by ValueImp(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.GAMMA, Event.PREVIEW_DIRTY))
    var highlight: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.HIGHLIGHT, Event.PREVIEW_DIRTY))
    var shadow: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SHADOW, Event.PREVIEW_DIRTY))
    var temperature: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.TEMPERATURE, Event.PREVIEW_DIRTY))
    var whites: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.WHITES, Event.PREVIEW_DIRTY))
    var blacks: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BLACKS, Event.PREVIEW_DIRTY))
    var clarity: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.CLARITY, Event.PREVIEW_DIRTY))
    var sharpness: Float by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SHARPNESS, Event.PREVIEW_DIRTY))

    /**
     * These settings are allowed only when the licence includes Feature.ADJUSTMENTS.
     */
    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.ADJUSTMENTS)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorAdjustmentSettings> = object : Parcelable.Creator<ColorAdjustmentSettings> {
            override fun createFromParcel(source: Parcel) = ColorAdjustmentSettings(source)
            // Gives an array of the asked size with every slot null, for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<ColorAdjustmentSettings>(size)
        }
    }
}
