package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** The frame by asset identifier, its relative size and its opacity; missing ones stay as they are. */
class PESDKFileFrameSpriteOptions {
    lateinit var identifier: String
    var size: Double? = null

    @set:NumberRange(from = 0.0, to = 1.0)
    var alpha: Double? = null
}
