/*
 * Holds twelve optional colour adjustments, each marked with a -1 to 1 range; null, the default,
 * stands for an adjustment the file leaves unset and is distinct from 0.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** Colour adjustments, each from -1 to 1; a missing one is left as it is. */
class PESDKFileAdjustmentsOptions {
    /**
     * The set: target puts NumberRange on the setter, so the range belongs to assignment rather
     * than to the getter or backing field.
     */
    @set:NumberRange(from = -1.0, to = 1.0)
    var brightness: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var contrast: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var saturation: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var exposure: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var gamma: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var highlights: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var shadows: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var whites: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var blacks: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var clarity: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var temperature: Float? = null

    @set:NumberRange(from = -1.0, to = 1.0)
    var sharpness: Float? = null
}
