/*
 * Converts the four text panel actions to and from the lowercase strings used in the
 * configuration. forValue reverses toValue and throws IOException for any other string, including
 * one that differs only in case.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class TextAction {
    ALIGNMENT,
    BACKGROUNDCOLOR,
    COLOR,
    FONT;

    fun toValue(): String = when (this) {
        ALIGNMENT -> "alignment"
        BACKGROUNDCOLOR -> "backgroundcolor"
        COLOR -> "color"
        FONT -> "font"
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): TextAction = when (value) {
            "alignment" -> ALIGNMENT
            "backgroundcolor" -> BACKGROUNDCOLOR
            "color" -> COLOR
            "font" -> FONT
            else -> throw IOException("Cannot deserialize TextAction")
        }
    }
}
