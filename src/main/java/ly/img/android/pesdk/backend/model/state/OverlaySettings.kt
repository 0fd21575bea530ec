package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathUtils

/**
 * Config to adjust overlay look.
 * This class uses [ImglySettings] handling, all changes will dispatch an event listed in [Event].
 */
open class OverlaySettings @JvmOverloads internal constructor(parcel: Parcel? = null):
        AbsLayerSettings(parcel) {

    /**
     * The overlay asset source of this config
     *
     * @see Event.BACKDROP
     */
    var overlayAsset: OverlayAsset by ValueImp(OverlayAsset.NONE_BACKDROP, OverlayAsset::class.java,
            RevertStrategy.PRIMITIVE, true, arrayOf(Event.BACKDROP))


    /**
     * The overlay blend mode of this config
     *
     * @see Event.BLEND_MODE
     */
    var blendMode: BlendMode by ValueImp(BlendMode.NORMAL, BlendMode::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BLEND_MODE))

    /**
     * The overlay intensity of this config, clamped between 0 and 1
     *
     * @see Event.INTENSITY
     */
    var intensity: Float
        get() = overlayIntensity
        set(intensity) {
            // Values outside 0..1 are pinned to the nearest bound, so 1.7 is stored as 1.0 and
            // -0.2 as 0.0.
            overlayIntensity = MathUtils.clamp(intensity, 0f, 1f)
        }
    /**
     * Backing value for intensity; writes through the public setter are clamped before they reach
     * this delegate, so it only holds values from 0 to 1, starting at 0.5.
     */
    private var overlayIntensity by ValueImp(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INTENSITY))

    /**
     * Declared final so subclasses cannot drop the overlay feature check.
     */
    final override fun isAllowedWithLicensed(): Boolean {
        return hasFeature(Feature.OVERLAY)
    }

    /**
     * No layer tool is named for the overlay.
     */
    override fun getLayerToolId(): String? = null

    /**
     * A factor of 1 means the overlay layer is never scaled down.
     */
    override fun getScaleDownFactor(): Float {
        return 1.0f
    }

    /**
     * Left empty, so a request to bring the overlay to the front changes nothing.
     */
    override fun bringToFront() {

    }

    /**
     * Only one overlay layer of this kind is expected in the layer list.
     */
    override fun isSingleton(): Boolean {
        return true
    }

    override fun layerCanvasMode(): Int? {
        return EditorShowState.DEFAULT_CANVAS_MODE
    }

    /**
     * The layer gets this settings object, so it reads the current asset, blend mode and intensity
     * from here.
     */
    override fun createLayer(): OverlayGlLayer {
        return OverlayGlLayer(settingsHandler!!, this)
    }

    /**
     * Event list for the [OverlaySettings]
     */
    object Event {
        /**
         * Prefix shared by every event name below, so the names stay unique to this class.
         */
        private const val CLASS = "OverlaySettings"

        /**
         * Will be triggered if the state is reverted
         */
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        /**
         * This event will be triggered if [OverlaySettings.overlayAsset] is changed
         */
        const val BACKDROP = "$CLASS.BACKDROP"

        /**
         * This event will be triggered if [OverlaySettings.blendMode] is changed
         */
        const val BLEND_MODE = "$CLASS.BLEND_MODE"

        /**
         * This event will be triggered if [OverlaySettings.intensity]  is changed
         */
        const val INTENSITY = "$CLASS.INTENSITY"

        /**
         * This event will be triggered if the overlay position is changed
         */
        const val POSITION = "$CLASS.POSITION"

        /**
         * This event will be triggered if the overlay placement is invalid
         */
        const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks up a Parcelable creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<OverlaySettings> {
            override fun createFromParcel(source: Parcel): OverlaySettings {
                // Rebuilds the settings through the parcel constructor, so reading the parcel
                // stays in one place.
                return OverlaySettings(source)
            }

            override fun newArray(size: Int): Array<OverlaySettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
