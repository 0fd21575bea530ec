/*
 * Draws a straight, touchable line whose length is stored as width and whose thickness is stored
 * as height. setPos turns two endpoints into a position, a length and a rotation. The line itself
 * is drawn horizontally from the local origin and turned by that rotation. Hit testing accepts
 * points along the length, widened for short lines, and returns how far a point lies outside the
 * thickness band.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import ly.img.android.PESDK
import ly.img.android.R
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils
import kotlin.math.abs

@Suppress("EXPERIMENTAL_API_USAGE")
class LineUIElement(
    var color: Int = ResourcesCompat.getColor(
        PESDK.getAppResource(),
        R.color.imgly_sprite_handle_line_color,
        PESDK.getAppContext().theme
    ),
    thicknessInDp: Float = TransformUILayer.EDGE_THICKNESS
) : TouchableUIElement() {
    enum class ThicknessDirection {
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * Captured once from color at construction, so later color changes are not reflected here,
     * even though onDraw uses the current color.
     */
    override val mainColor: Int = color

    override var width: Float
        get() = super.width
        set(width) {
            super.width = width
        }

    init {
        pivotPoint[0] = 0f
        pivotPoint[1] = 0f
        height = thicknessInDp * uiDensity
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = thicknessInDp * uiDensity
    }

    fun setPos(startX: Float, startY: Float, endX: Float, endY: Float, type: ThicknessDirection) {
        x = startX
        // The y position is shifted by 0, half or the full thickness, depending on the thickness
        // direction.
        y = startY + when (type) {
            ThicknessDirection.TOP -> 0f
            ThicknessDirection.CENTER -> height / 2f
            ThicknessDirection.BOTTOM -> height
        }
        pivotPoint[1] = when (type) {
            ThicknessDirection.TOP -> 0f
            ThicknessDirection.CENTER -> 0.5f
            ThicknessDirection.BOTTOM -> 1f
        }
        // The length becomes the width; for example, from (0,0) to (30,40) it is 50.
        width = VectorUtils.distance(startX, startY, endX, endY)
        // The angle between the endpoints is turned by 180 degrees to give the rotation.
        rotation = VectorUtils.getAngle(startX, startY, endX, endY) + 180f
    }

    @Suppress("ConvertTwoComparisonsToRangeCheck")
    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        val localVector: TransformedVector = TransformedVector.obtain()
        localVector.updateTransformation(localTransformation)
        localVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        // When the line is shorter than the touch tolerance, the hit range is extended by the
        // shortfall; for example, with a 40 px tolerance and width 30, xOffset is 10 and x is
        // accepted from -10 to 40.
        val xOffset = (TouchableUIElement.TOUCH_TOLERANCE_IN_DP * uiDensity - width).butMin(0f)
        val endWidth = xOffset + width
        val size = if (0f - xOffset <= localVector.sourcePositionX &&
            localVector.sourcePositionX <= endWidth
        ) {
            // Measures the distance beyond the band from 0 to height; with height 4, y = 7 gives
            // |2 - 7| - 2 = 3, while y = 1 gives -1, which is clamped to 0.
            val diff = abs(height / 2f - localVector.sourcePositionY) - height / 2f
            diff.butMin(0f)
        } else {
            // Points outside the length get the largest float, so they never count as the nearest
            // element.
            Float.MAX_VALUE
        }
        localVector.recycle()
        return size
    }

    override fun onDraw(canvas: Canvas) {
        // The paint color is re-applied on every draw, so assigning color takes effect on the next
        // frame.
        paint.color = color
        canvas.drawLine(0f, 0f, width, 0f, paint)
    }
}
