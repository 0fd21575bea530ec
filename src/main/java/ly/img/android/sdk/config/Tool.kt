/*
 * Lists the tools a configuration can name and converts each one to and from its lowercase string.
 * toValue and forValue are inverses over all thirteen constants, and forValue throws IOException
 * for any other string.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class Tool {
    ADJUSTMENT, BRUSH, FILTER, FOCUS,
    FRAME, OVERLAY, STICKER, TEXT,
    TEXTDESIGN, TRANSFORM, TRIM,
    COMPOSITION, AUDIO;

    fun toValue(): String = when (this) {
        ADJUSTMENT -> "adjustment"
        BRUSH -> "brush"
        FILTER -> "filter"
        FOCUS -> "focus"
        FRAME -> "frame"
        OVERLAY -> "overlay"
        STICKER -> "sticker"
        TEXT -> "text"
        TEXTDESIGN -> "textdesign"
        TRANSFORM -> "transform"
        TRIM -> "trim"
        COMPOSITION -> "composition"
        AUDIO -> "audio"
    }

    companion object {
        /**
         * Because this when ends in else, the compiler will not report a new constant that lacks a
         * branch here, unlike the exhaustive when in toValue. The match is exact and
         * case-sensitive, so "Text" throws.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): Tool = when (value) {
            "adjustment" -> ADJUSTMENT
            "brush" -> BRUSH
            "filter" -> FILTER
            "focus" -> FOCUS
            "frame" -> FRAME
            "overlay" -> OVERLAY
            "sticker" -> STICKER
            "text" -> TEXT
            "textdesign" -> TEXTDESIGN
            "transform" -> TRANSFORM
            "trim" -> TRIM
            "composition" -> COMPOSITION
            "audio" -> AUDIO
            else -> throw IOException("Cannot deserialize Tool")
        }
    }
}
