package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Matrix
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * A pooled [Matrix]. Take one with [obtain] (it starts as the identity) and give it back with
 * [recycle]; a [permanent] one is not pooled and ignores [recycle].
 */
class Transformation private constructor(private val isPermanent: Boolean) : Matrix(), Recyclable, Resettable {

    override var alsoRecyclable: Recyclable? = null

    override fun reset() {
        super.reset()
    }

    /** A pooled inverse of this matrix (left as the identity when it can't be inverted). */
    fun obtainInverted(): Transformation = obtain().also { invert(it) }

    /**
     * Maps a rotation in degrees: the returned angle is the direction that a line at [rotation]
     * degrees has after this matrix, kept within half a turn of the given angle.
     * For example, after postRotate(30f) a rotation of 10 maps to 40.
     */
    fun mapRotation(rotation: Float): Float {
        val radians = Math.toRadians(rotation.toDouble())
        val vector = floatArrayOf(cos(radians).toFloat(), sin(radians).toFloat())
        mapVectors(vector)
        var delta = Math.toDegrees(atan2(vector[1].toDouble(), vector[0].toDouble())).toFloat() - rotation
        delta %= 360f
        if (delta > 180f) delta -= 360f
        if (delta <= -180f) delta += 360f
        return rotation + delta
    }

    override fun recycle() {
        if (!isPermanent) Companion.recycle(this)
    }

    companion object : Recycler<Transformation>(creator = { Transformation(false) }) {

        /** An identity matrix from the pool (the pool resets it). */
        @JvmStatic
        override fun obtain(): Transformation = super.obtain()!!

        /** A matrix outside the pool, for fields that live as long as their owner. */
        @JvmStatic
        fun permanent(): Transformation = Transformation(true)
    }
}
