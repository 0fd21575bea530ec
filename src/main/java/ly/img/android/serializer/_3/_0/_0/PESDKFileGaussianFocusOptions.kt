package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** Blurs the whole image; [blurRadius] is relative to the crop's shorter side. */
class PESDKFileGaussianFocusOptions {
    @set:NumberRange(from = 0.0)
    var blurRadius: Double = 0.0
}
