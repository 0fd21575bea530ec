package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.hypot
import ly.img.android.pesdk.backend.layer.base.UILayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * The crop UI of the transform tool: shows the crop of the [TransformSettings] on the stage with
 * its corner handles and lets the user drag a corner to change the crop (keeping a fixed aspect).
 */
open class TransformUILayer(stateHandler: StateHandler) : UILayer(stateHandler) {

    private val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    private val edges = EdgeUIElement.Type.values().map { EdgeUIElement(it) }

    private val linePaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = 0xCCFFFFFF.toInt()
        strokeWidth = EDGE_THICKNESS * uiDensity
    }

    /** The corner that is dragged, null if none. */
    private var draggedEdge: EdgeUIElement.Type? = null
    private var dragStartCrop: RelativeRectFast? = null
    private val dragStartFitRect = MultiRect.permanent()

    /** The crop on the stage, in stage pixels; recycle it after use. */
    private fun obtainStageCropRect(): MultiRect = transformSettings.obtainFitRect(transformation)

    private fun cornerOf(rect: MultiRect, type: EdgeUIElement.Type): FloatArray = when (type) {
        EdgeUIElement.Type.TOP_LEFT -> floatArrayOf(rect.left, rect.top)
        EdgeUIElement.Type.TOP_RIGHT -> floatArrayOf(rect.right, rect.top)
        EdgeUIElement.Type.BOTTOM_LEFT -> floatArrayOf(rect.left, rect.bottom)
        EdgeUIElement.Type.BOTTOM_RIGHT -> floatArrayOf(rect.right, rect.bottom)
    }

    override fun onDrawUI(canvas: Canvas) {
        if (!isEnabled) return
        val crop = obtainStageCropRect()
        canvas.drawRect(crop, linePaint)
        for (edge in edges) {
            edge.setPos(cornerOf(crop, edge.type))
            edge.draw(canvas)
        }
        crop.recycle()
    }

    override fun onMotionEvent(event: TransformedMotionEvent) {
        val screenEvent = event.screenEvent
        if (screenEvent.isCheckpoint) {
            draggedEdge = null
            if (screenEvent.pointerCount == 1) {
                val pos = screenEvent.getPosition(0)
                val crop = obtainStageCropRect()
                val tolerance = EDGE_TOUCH_TOLERANCE * uiDensity
                draggedEdge = EdgeUIElement.Type.values()
                    .map { it to cornerOf(crop, it).let { c -> hypot(c[0] - pos[0], c[1] - pos[1]) } }
                    .filter { it.second <= tolerance }
                    .minByOrNull { it.second }?.first
                dragStartFitRect.set(crop)
                dragStartCrop = transformSettings.relativeCropRect
                crop.recycle()
            }
        } else {
            val edge = draggedEdge
            val start = dragStartCrop
            if (edge != null && start != null && screenEvent.pointerCount == 1) {
                val diff = screenEvent.obtainTransformDifference()
                dragCorner(edge, start, diff.xDiff, diff.yDiff)
                diff.recycle()
            }
            if (screenEvent.hasClicked()) draggedEdge = null
        }
        screenEvent.recycle()
    }

    /** Moves [edge] of the crop [start] by dx, dy stage pixels. */
    private fun dragCorner(edge: EdgeUIElement.Type, start: RelativeRectFast, dx: Float, dy: Float) {
        val fitWidth = dragStartFitRect.width.coerceAtLeast(1f)
        val fitHeight = dragStartFitRect.height.coerceAtLeast(1f)
        // relative units per stage pixel
        val unitX = start.width() / fitWidth
        val unitY = start.height() / fitHeight
        val moveLeft = edge == EdgeUIElement.Type.TOP_LEFT || edge == EdgeUIElement.Type.BOTTOM_LEFT
        val moveTop = edge == EdgeUIElement.Type.TOP_LEFT || edge == EdgeUIElement.Type.TOP_RIGHT

        var width = start.width() + (if (moveLeft) -dx else dx) * unitX
        var height = start.height() + (if (moveTop) -dy else dy) * unitY
        val minWidth = MIN_CROP_SIZE * uiDensity * unitX
        val minHeight = MIN_CROP_SIZE * uiDensity * unitY
        val maxWidth = if (moveLeft) start.right() else 1.0 - start.left()
        val maxHeight = if (moveTop) start.bottom() else 1.0 - start.top()
        width = width.coerceIn(minWidth.coerceAtMost(maxWidth), maxWidth)
        height = height.coerceIn(minHeight.coerceAtMost(maxHeight), maxHeight)

        val aspect = transformSettings.aspectConfig
        if (!aspect.isFreeCrop) {
            // keep the crop's shape: the height follows the width, within the limits
            val ratio = start.height() / start.width()
            height = width * ratio
            if (height > maxHeight) {
                height = maxHeight
                width = height / ratio
            }
        }

        val left = if (moveLeft) start.right() - width else start.left()
        val top = if (moveTop) start.bottom() - height else start.top()
        transformSettings.relativeCropRect = RelativeRectFast(left, top, left + width, top + height, start.aspect)
    }

    /** Called when a new aspect moved the crop; the handles follow on the next draw. */
    fun onFitRectInvalidAfterAspectChange() {
        draggedEdge = null
        postInvalidateUi()
    }

    /** Called when a rotation moved the crop; the handles follow on the next draw. */
    fun onFitRectInvalidAfterRotation() {
        draggedEdge = null
        postInvalidateUi()
    }

    companion object {
        /** The thickness in dp of the crop frame and its lines. */
        @JvmField
        var EDGE_THICKNESS = 2f

        /** How far in dp from a corner a touch still grabs it. */
        private const val EDGE_TOUCH_TOLERANCE = 32f

        /** The smallest crop side in dp on the stage. */
        private const val MIN_CROP_SIZE = 64f
    }
}
