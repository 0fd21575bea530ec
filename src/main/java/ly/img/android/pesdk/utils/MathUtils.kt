package ly.img.android.pesdk.utils

/**
 * Small numeric helpers.
 */
object MathUtils {

    /** [value] limited to the range [min] to [max]. */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = when {
        value < min -> min
        value > max -> max
        else -> value
    }

    /** [value] limited to the range [min] to [max]. */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = when {
        value < min -> min
        value > max -> max
        else -> value
    }

    /**
     * Maps [value] linearly from the range [fromStart] to [fromEnd] onto [toStart] to [toEnd]; for
     * example 5 from 0..10 onto 100..200 gives 150. Values outside the range are extrapolated.
     */
    @JvmStatic
    fun mapRange(value: Number, fromStart: Number, fromEnd: Number, toStart: Number, toEnd: Number): Double {
        val from0 = fromStart.toDouble()
        val to0 = toStart.toDouble()
        return to0 + (value.toDouble() - from0) / (fromEnd.toDouble() - from0) * (toEnd.toDouble() - to0)
    }
}
