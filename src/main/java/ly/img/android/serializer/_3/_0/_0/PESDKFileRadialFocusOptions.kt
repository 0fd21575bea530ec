package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/**
 * Keeps a disc sharp around [start], out to [end] (crop-relative points), fading out over
 * [gradientRadius].
 */
class PESDKFileRadialFocusOptions {
    var start = PESDKFileVector(0.5, 0.5)
    var end = PESDKFileVector(0.75, 0.5)

    @set:NumberRange(from = 0.0)
    var blurRadius: Double = 0.0

    @set:NumberRange(from = 0.0)
    var gradientRadius: Double = 0.0
}
