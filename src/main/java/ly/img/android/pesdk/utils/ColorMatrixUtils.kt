package ly.img.android.pesdk.utils

import android.graphics.ColorMatrix
import kotlin.math.pow

/**
 * Colour matrices for the basic adjustments. Each value is 0 for no change; the matrices work on
 * channel values from 0 to 255, as Android's ColorMatrix does.
 */
object ColorMatrixUtils {

    /** Adds [brightness] (-1 to 1) times 255 to each colour channel. */
    @JvmStatic
    fun generateBrightnessMatrix(brightness: Float): ColorMatrix {
        val offset = brightness * 255f
        return ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, offset,
            0f, 1f, 0f, 0f, offset,
            0f, 0f, 1f, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    /** Scales each colour channel by 1 + [contrast] about mid grey; -1 gives plain grey. */
    @JvmStatic
    fun generateContrastMatrix(contrast: Float): ColorMatrix {
        val scale = contrast + 1f
        val offset = (1f - scale) * 127.5f
        return ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, offset,
            0f, scale, 0f, 0f, offset,
            0f, 0f, scale, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        ))
    }

    /** Multiplies each colour channel by 2 to the power of [exposure], in photographic stops. */
    @JvmStatic
    fun generateExposureMatrix(exposure: Float): ColorMatrix {
        val scale = 2f.pow(exposure)
        return ColorMatrix().apply { setScale(scale, scale, scale, 1f) }
    }

    /** Saturation 1 + [saturation]: -1 gives greys, 1 doubles the saturation. */
    @JvmStatic
    fun generateSaturationMatrix(saturation: Float): ColorMatrix =
        ColorMatrix().apply { setSaturation(saturation + 1f) }
}
