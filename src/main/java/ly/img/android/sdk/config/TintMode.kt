package ly.img.android.sdk.config

import java.io.IOException

/** How a sticker may be tinted. */
enum class TintMode {
    ADJUSTMENTS, COLORIZED, NONE, SOLID;

    /** Lowercase config names; forValue maps each back, and any other string throws IOException. */
    fun toValue(): String = when (this) {
        ADJUSTMENTS -> "adjustments"
        COLORIZED -> "colorized"
        NONE -> "none"
        SOLID -> "solid"
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): TintMode = when (value) {
            "adjustments" -> ADJUSTMENTS
            "colorized" -> COLORIZED
            "none" -> NONE
            "solid" -> SOLID
            else -> throw IOException("Cannot deserialize TintMode")
        }
    }
}
