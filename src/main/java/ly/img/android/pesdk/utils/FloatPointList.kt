package ly.img.android.pesdk.utils

import android.graphics.Matrix

/**
 * A list of points held as x, y pairs in one float array.
 */
class FloatPointList(points: FloatArray) {

    private val points: FloatArray = points.copyOf()

    /** Maps every point through [matrix], in place. */
    fun mapPoints(matrix: Matrix): FloatPointList = apply { matrix.mapPoints(points) }

    /** A new array with the points as x, y pairs. */
    fun createArray(): FloatArray = points.copyOf()
}
