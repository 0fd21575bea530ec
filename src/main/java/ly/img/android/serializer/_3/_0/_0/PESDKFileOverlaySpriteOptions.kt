package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange
import ly.img.android.serializer._3.type.WriteAsString

/** The overlay by asset identifier, how it blends and how strongly. */
class PESDKFileOverlaySpriteOptions {
    lateinit var identifier: String
    var blendMode = BlendMode.NORMAL

    @set:NumberRange(from = 0.0, to = 1.0)
    var intensity: Double = 1.0

    /** Written as its name in lower case with "-" between words, e.g. "soft-light". */
    @WriteAsString
    enum class BlendMode {
        NORMAL,
        DARKEN,
        MULTIPLY,
        COLOR_BURN,
        LIGHTEN,
        SCREEN,
        COLOR_DODGE,
        OVERLAY,
        SOFT_LIGHT,
        HARD_LIGHT,
        DIFFERENCE,
        EXCLUSION,
        HUE,
        SATURATION,
        COLOR,
        LUMINOSITY;

        override fun toString() = name.lowercase().replace('_', '-')

        companion object {
            /** The mode for a blend mode id in either spelling ("soft-light", "SOFT_LIGHT"), or null. */
            fun forValue(id: String?): BlendMode? {
                val name = id?.uppercase()?.replace('-', '_')?.replace(' ', '_') ?: return null
                return values().firstOrNull { it.name == name }
            }
        }
    }
}
