package ly.img.android.serializer._3._0._0

import android.graphics.Color
import ly.img.android.serializer._3.type.NumberRange

/** A brush: its diameter relative to the crop's shorter side, its hardness and colour. */
class PESDKFileBrushFace {
    var size: Double = 0.05

    @set:NumberRange(from = 0.0, to = 1.0)
    var hardness: Double = 1.0
    var color = PESDKFileSuperColor(Color.WHITE)
}
