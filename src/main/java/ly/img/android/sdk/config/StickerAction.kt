/*
 * Maps each sticker tool action to and from its lowercase configuration string, so toValue and
 * forValue are inverses over the seven constants.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class StickerAction {
    BRIGHTNESS,COLOR,CONTRAST,OPACITY,REPLACE,SATURATION,STRAIGHTEN;

    fun toValue(): String {
        return when(this) {
            BRIGHTNESS -> "brightness"
            COLOR -> "color"
            CONTRAST -> "contrast"
            OPACITY -> "opacity"
            REPLACE -> "replace"
            SATURATION -> "saturation"
            STRAIGHTEN -> "straighten"
        }
    }
    companion object {
        @JvmStatic
        @kotlin.jvm.Throws(IOException::class)
        fun forValue(value: String): StickerAction {
            if(value == "brightness") return BRIGHTNESS
            if(value == "color") return COLOR
            if(value == "contrast") return CONTRAST
            if(value == "opacity") return OPACITY
            if(value == "replace") return REPLACE
            if(value == "saturation") return SATURATION
            if(value == "straighten") return STRAIGHTEN
            // Matching is exact and case-sensitive, so "Color", an empty string or any unknown
            // name ends here with an IOException.
            throw IOException("Cannot deserialize StickerAction")
        }
    }
}
