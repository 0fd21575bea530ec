/*
 * Draws a touchable L-shaped corner handle. It is a stroked path running from the bottom-left up
 * to the origin and then right along the top. Its size is read from the companion's dp constants
 * times density and cannot be set. Each corner type adds a fixed multiple of 90 degrees to the
 * inherited rotation, so the same L shape faces outward at every corner.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.res.ResourcesCompat
import ly.img.android.IMGLY
import ly.img.android.R
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

@Suppress("EXPERIMENTAL_API_USAGE")
class EdgeUIElement(val type: EdgeUIElement.Type) : TouchableUIElement() {
    enum class Type {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Width and height always follow the current dp constants, but the path is built only once in
     * init, so changing the constants later changes the reported size but not the shape already
     * drawn.
     */
    override var width: Float
        get() = EDGE_WIDTH_IN_DP * uiDensity
        set(value) {
            throw RuntimeException("Set width is not supported, change EdgeUIElement.EDGE_WIDTH_IN_DP instead.")
        }
    override var height: Float
        get() = EDGE_HEIGHT_IN_DP * uiDensity
        set(value) {
            throw RuntimeException("Set height is not supported, change EdgeUIElement.EDGE_HEIGHT_IN_DP instead.")
        }
    // The set value is only stored; the reported rotation comes from the parent plus the corner's fixed angle.
    override var rotation: Float = 0f
        get() = super.rotation + when (type) {
            Type.TOP_LEFT -> 0
            Type.TOP_RIGHT -> 90
            Type.BOTTOM_RIGHT -> 180
            Type.BOTTOM_LEFT -> 270
        }
        set(value) {
            field = value
        }
    override val mainColor: Int
        get() = paint.color

    companion object {
        /**
         * These are mutable shared values; BoundingBoxUIElement also reads them to compute its
         * minimum size.
         */
        @JvmField
        var EDGE_WIDTH_IN_DP = 14f
        @JvmField
        var EDGE_HEIGHT_IN_DP = 14f
        @JvmField
        var EDGE_COLOR =
            ResourcesCompat.getColor(
                IMGLY.getAppResource(),
                R.color.imgly_sprite_handle_thumb_color,
                IMGLY.getAppContext().theme
            )
    }

    private val path = Path()

    init {
        touchable = true
        paint.color = EDGE_COLOR
        paint.style = Paint.Style.STROKE
        // The stroke thickness comes from TransformUILayer.EDGE_THICKNESS scaled by density.
        paint.strokeWidth = TransformUILayer.EDGE_THICKNESS * uiDensity
        // The path is built once, from the bottom-left up to the origin and then along the top
        // edge.
        path.moveTo(0f, height)
        path.lineTo(0f, 0f)
        path.lineTo(width, 0f)
    }

    /**
     * Returns the distance of the touch, mapped into local space, from the handle's local origin
     * (the corner of the L).
     */
    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        val localVector: TransformedVector = TransformedVector.obtain()
        localVector.updateTransformation(localTransformation)
        localVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        val touchDistance = VectorUtils.distance(0f, 0f, localVector.sourcePositionX, localVector.sourcePositionY)
        localVector.recycle()
        return touchDistance
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
