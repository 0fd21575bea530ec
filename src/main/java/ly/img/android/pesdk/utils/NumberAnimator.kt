/*
 * Builds value animators that interpolate between given numbers and pass each frame to a callback,
 * converted to the caller's numeric type. Both overloads use the reified type T to pick a listener
 * that reads the animated value as a Double and then rounds or narrows it. They attach that
 * listener to an animator created with DoubleEvaluator over the supplied keyframes. The overloads
 * differ only in how the keyframes and the callback are passed. The returned animator is not
 * started.
 */
package ly.img.android.pesdk.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object NumberAnimator {

    inline fun <reified T : Number> of (noinline onChange: (T) -> Unit, vararg values: Number): ValueAnimator {

        // The listener is chosen once per call. Byte and any other unlisted Number type throw
        // UnsupportedOperationException here, before any animator exists.
        val listener: (ValueAnimator) -> Unit =
                when (T::class) {
                    // Rounds half up, so an animated 2.5 gives 3. A NaN value makes roundToInt
                    // throw.
                    Int::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt() as T) }

                    Char::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt().toChar() as T) }

                    Long::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToLong() as T) }

                    Short::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt().toShort() as T) }

                    Float::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).toFloat() as T) }

                    Double::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double) as T) }

                    else -> throw UnsupportedOperationException()
                }

        // Every listener casts animatedValue to Double, so the evaluator's output must be a Double
        // or each frame fails with a cast error.
        return ObjectAnimator.ofObject(DoubleEvaluator(), *values)
                .apply {
                    addUpdateListener(listener)
                }
    }

    /**
     * Array form of the vararg overload above; the array is spread into the animator's keyframes.
     */
    inline fun <reified T : Number> of(values: Array<Number>, noinline onChange: (T) -> Unit): ValueAnimator {
        val listener: (ValueAnimator) -> Unit =
                when (T::class) {
                    Int::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt() as T) }

                    Char::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt().toChar() as T) }

                    Long::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToLong() as T) }

                    Short::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).roundToInt().toShort() as T) }

                    Float::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double).toFloat() as T) }

                    Double::class -> { valueAnimator: ValueAnimator -> onChange((valueAnimator.animatedValue as Double) as T) }

                    else -> throw UnsupportedOperationException()
                }

        return ObjectAnimator.ofObject(DoubleEvaluator(), *values)
                .apply {
                    addUpdateListener(listener)
                }
    }
}
