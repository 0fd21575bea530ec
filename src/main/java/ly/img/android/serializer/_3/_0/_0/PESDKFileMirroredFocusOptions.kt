package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/**
 * Keeps a band sharp around the line from [start] to [end] (crop-relative points): [size] wide,
 * fading out over [gradientSize].
 */
class PESDKFileMirroredFocusOptions {
    var start = PESDKFileVector(0.25, 0.5)
    var end = PESDKFileVector(0.75, 0.5)

    @set:NumberRange(from = 0.0)
    var blurRadius: Double = 0.0

    @set:NumberRange(from = 0.0)
    var size: Double = 0.0

    @set:NumberRange(from = 0.0)
    var gradientSize: Double = 0.0
}
