package ly.img.android.opengl.canvas

import android.graphics.Matrix
import android.graphics.RectF

/**
 * A rectangle in the viewport, given in the coordinates of a context rect that fills the viewport,
 * with the texture coordinates of the part of a texture it shows.
 */
open class GlRect : GlShape(FILL_VIEWPORT_VERTICES_DATA.copyOf(), false) {

    private val points = FloatArray(8)

    /**
     * Places the rectangle: [rect] (mapped by [transformation] if given) in coordinates where
     * [contextRect] is the whole viewport.
     */
    @JvmOverloads
    fun setShape(rect: RectF, transformation: Matrix? = null, contextRect: RectF) {
        cornersOf(rect, transformation)
        for (i in 0 until 4) {
            points[i * 2] = (points[i * 2] - contextRect.left) / contextRect.width() * 2f - 1f
            points[i * 2 + 1] = (points[i * 2 + 1] - contextRect.top) / contextRect.height() * 2f - 1f
        }
        setVertices(points)
    }

    /**
     * Sets the part of the texture shown: [rect] (mapped by [transformation] if given) of a texture
     * [contextWidth] x [contextHeight] units large, turned by [orientation] + [rotation] degrees
     * about its center.
     */
    fun setTexture(
        rect: RectF,
        transformation: Matrix?,
        contextWidth: Int,
        contextHeight: Int,
        orientation: Int,
        rotation: Float
    ) {
        cornersOf(rect, transformation)
        val degrees = orientation + rotation
        if (degrees != 0f) {
            val turn = Matrix()
            turn.setRotate(degrees, (points[0] + points[6]) / 2f, (points[1] + points[7]) / 2f)
            turn.mapPoints(points)
        }
        for (i in 0 until 4) {
            points[i * 2] /= contextWidth.toFloat()
            points[i * 2 + 1] /= contextHeight.toFloat()
        }
        setTextureCoordinates(points)
    }

    /** Writes the corners of [rect] in strip order (left top, right top, left bottom, right bottom). */
    protected fun cornersOf(rect: RectF, transformation: Matrix?): FloatArray {
        points[0] = rect.left; points[1] = rect.top
        points[2] = rect.right; points[3] = rect.top
        points[4] = rect.left; points[5] = rect.bottom
        points[6] = rect.right; points[7] = rect.bottom
        transformation?.mapPoints(points)
        return points
    }
}
