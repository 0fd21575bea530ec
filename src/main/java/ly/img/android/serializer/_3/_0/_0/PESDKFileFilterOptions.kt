package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.NumberRange

/** The filter by asset identifier, and how strongly it applies. */
class PESDKFileFilterOptions {
    lateinit var identifier: String

    @set:NumberRange(from = 0.0, to = 1.0)
    var intensity: Float = 1f
}
