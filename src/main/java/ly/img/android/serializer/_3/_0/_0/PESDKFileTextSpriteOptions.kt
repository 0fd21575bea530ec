/*
 * Describes a text layer, which starts as white text on a transparent background, centred in the
 * crop; Alignment links each alignment the file names to Android's Paint.Align.
 */
package ly.img.android.serializer._3._0._0

import android.graphics.Color
import android.graphics.Paint
import ly.img.android.serializer._3.type.WriteAsString

/**
 * A text layer. [position] is crop-relative, [rotation] in radians; [fontSize] and [maxWidth] are
 * relative to the crop's shorter side.
 */
class PESDKFileTextSpriteOptions {
    lateinit var text: String
    lateinit var fontIdentifier: String
    var fontSize: Double = 0.05
    var maxWidth: Double = 1.0
    var alignment = Alignment.CENTER
    var color = PESDKFileSuperColor(Color.WHITE)
    var backgroundColor = PESDKFileSuperColor(Color.TRANSPARENT)
    var position = PESDKFileVector(0.5, 0.5)
    var rotation: Double = 0.0
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false

    @WriteAsString
    enum class Alignment(val value: Paint.Align) {
        LEFT(Paint.Align.LEFT),
        CENTER(Paint.Align.CENTER),
        RIGHT(Paint.Align.RIGHT);

        /**
         * The lowercase name is the text form, so CENTER becomes "center".
         */
        override fun toString() = name.lowercase()

        companion object {
            // Finds the entry by its Paint.Align; first() would throw NoSuchElementException on no
            // match, but LEFT, CENTER and RIGHT each have one.
            fun fromValue(align: Paint.Align): Alignment = values().first { it.value == align }
        }
    }
}
