package ly.img.android.serializer._3._0._0

import android.graphics.Color

/**
 * A text design layer. [position] is crop-relative, [rotation] in radians, [width] relative to the
 * crop's shorter side; [seed] fixes the random layout.
 */
class PESDKFileTextDesignSpriteOptions {
    lateinit var identifier: String
    lateinit var text: String
    var seed: Long = 0
    var color = PESDKFileSuperColor(Color.WHITE)
    var padding: Double? = null
    var position = PESDKFileVector(0.5, 0.5)
    var rotation: Double = 0.0
    var width: Double = 0.5
    var inverted: Boolean = false
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false
}
