package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/**
 * An image sticker layer. [position] is crop-relative, [rotation] in radians, [dimensions]
 * relative to the crop's shorter side; [tintMode] is "solid" or "colorized" for [tintColor].
 */
class PESDKFileStickerSpriteOptions {
    lateinit var identifier: String
    var position = PESDKFileVector(0.5, 0.5)
    var dimensions = PESDKFileDimensions(0.5, 0.5)
    var rotation: Double = 0.0
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false

    @set:NumberRange(from = 0.0, to = 1.0)
    var alpha: Float? = null
    var tintColor: PESDKFileSuperColor? = null
    var tintMode: String? = null
    var adjustments: PESDKFileAdjustments? = null
}
