/*
 * Linear interpolation in double precision: from 2 to 4 at fraction 0.25 gives 2.5, whatever the
 * Number subtypes are.
 */
package ly.img.android.pesdk.utils

import android.animation.TypeEvaluator

/** Interpolates any numbers as doubles. */
class DoubleEvaluator : TypeEvaluator<Number> {
    override fun evaluate(fraction: Float, startValue: Number, endValue: Number): Double {
        val start = startValue.toDouble()
        return start + fraction * (endValue.toDouble() - start)
    }
}
