package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** Keeps a band sharp that starts at [start] and fades out towards [end] (crop-relative points). */
class PESDKFileLinearFocusOptions {
    var start = PESDKFileVector(0.5, 0.5)
    var end = PESDKFileVector(0.5, 0.0)

    @set:NumberRange(from = 0.0)
    var blurRadius: Double = 0.0
}
