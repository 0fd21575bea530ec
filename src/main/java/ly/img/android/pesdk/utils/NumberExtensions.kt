package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/** This value limited to [min]..[max]. */
fun Float.clamp(min: Float, max: Float): Float = MathUtils.clamp(this, min, max)

/** [value] limited to [min]..[max]. */
@JvmName("clampValue")
fun clamp(value: Float, min: Float, max: Float): Float = MathUtils.clamp(value, min, max)

@JvmName("clampValue")
fun clamp(value: Double, min: Double, max: Double): Double = MathUtils.clamp(value, min, max)

/** This duration converted from [from] to [to], cut off like [TimeUnit.convert]. */
fun Long.convert(from: TimeUnit, to: TimeUnit): Long = to.convert(this, from)

/** [value] converted from [from] to [to], cut off like [TimeUnit.convert]. */
@JvmName("convertValue")
fun convert(value: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(value, from)

fun convert(value: Int, from: TimeUnit, to: TimeUnit): Long = to.convert(value.toLong(), from)

/**
 * [value] rounded to the nearest multiple of the step [steps] / [divisor], so that steps that are
 * not whole numbers land on the grid as well.
 */
fun roundToNextStep(value: Long, steps: Long, divisor: Int): Long {
    if (steps == 0L) return value
    val stepCount = (value.toDouble() * divisor / steps).roundToLong()
    return (stepCount.toDouble() * steps / divisor).roundToLong()
}
