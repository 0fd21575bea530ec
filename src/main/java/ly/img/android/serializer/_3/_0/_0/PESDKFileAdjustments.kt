/*
 * Holds a sticker's brightness, contrast and saturation, each starting at 0, the middle of its -1
 * to 1 range.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** A sticker's own adjustments, each from -1 to 1. */
class PESDKFileAdjustments {
    @set:NumberRange(from = -1.0, to = 1.0)
    var brightness: Float = 0f

    @set:NumberRange(from = -1.0, to = 1.0)
    var contrast: Float = 0f

    @set:NumberRange(from = -1.0, to = 1.0)
    var saturation: Float = 0f
}
