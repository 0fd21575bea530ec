package ly.img.android.pesdk.utils

import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Distances and angles between two points.
 */
object VectorUtils {

    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x2 - x1, y2 - y1)

    /**
     * The angle in degrees of the direction from the second point to the first, measured from the
     * x axis towards the y axis; adding 180 gives the direction from the first to the second.
     */
    @JvmStatic
    fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()
}
