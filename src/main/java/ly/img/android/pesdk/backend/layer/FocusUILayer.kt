/*
 * Draws the focus outline of the focus settings on the UI overlay and lets a one-finger drag move
 * its centre. A TransformedVector maps the settings' relative centre, radii and angle to stage
 * coordinates. It is refreshed from the settings before every draw and at the start of each drag.
 * During a drag its stage position is set and read back in image pixels to store the new relative
 * centre.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.cos
import kotlin.math.sin
import ly.img.android.pesdk.backend.layer.base.UILayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Shows where the focus of the [FocusSettings] lies (the inner and outer radius of a radial focus,
 * the lines of a linear or mirrored one) and moves it with a drag.
 */
open class FocusUILayer(stateHandler: StateHandler) : UILayer(stateHandler) {

    private val focusSettings: FocusSettings by lazy { this.stateHandler.getStateModel(FocusSettings::class.java) }
    private val loadState: LoadState by lazy { this.stateHandler.getStateModel(LoadState::class.java) }

    private val vector = TransformedVector.obtain()
    private var dragStartX = 0f
    private var dragStartY = 0f

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = 0xCCFFFFFF.toInt()
        strokeWidth = 2 * uiDensity
    }

    /** Maps the focus of the settings onto the stage. */
    private fun updateVector() {
        val size = loadState.sourceSize
        // Both sizes are at least 1, so an image size of zero is never passed to the vector.
        vector.updateTransformation(transformation, size.width.coerceAtLeast(1), size.height.coerceAtLeast(1))
        vector.setRelativeSource(
            focusSettings.focusX,
            focusSettings.focusY,
            focusSettings.focusInnerRadius,
            focusSettings.focusOuterRadius,
            focusSettings.focusAngle
        )
    }

    override fun onTransformationUpdated(showState: EditorShowState) {
        super.onTransformationUpdated(showState)
        updateVector()
    }

    fun onFocusModeChanged() {
        postInvalidateUi()
    }

    fun onFocusAdjust() {
        updateVector()
        postInvalidateUi()
    }

    fun onFocusIntensityChanged() {
        postInvalidateUi()
    }

    override fun onDrawUI(canvas: Canvas) {
        if (!isEnabled) return
        // The vector is refreshed here as well, so the outline shows the settings as they are at
        // draw time.
        updateVector()
        val x = vector.destinationPositionX
        val y = vector.destinationPositionY
        // The inner and outer radius come back through the vector's width and height.
        val inner = vector.destinationWidth
        val outer = vector.destinationHeight
        when (focusSettings.focusMode) {
            FocusSettings.MODE.RADIAL -> {
                canvas.drawCircle(x, y, inner, paint)
                canvas.drawCircle(x, y, outer, paint)
            }
            FocusSettings.MODE.LINEAR, FocusSettings.MODE.MIRRORED -> {
                val angle = Math.toRadians(vector.destinationRotation.toDouble())
                val dx = cos(angle).toFloat()
                val dy = sin(angle).toFloat()
                // Each line runs this far both ways from its centre point. The sum of the canvas
                // sides is at least the canvas diagonal.
                val length = (canvas.width + canvas.height).toFloat()
                for (offset in floatArrayOf(-outer, -inner, inner, outer)) {
                    // Lines are shifted along the normal (-dy, dx) of the focus direction.
                    // Example: angle 0 gives horizontal lines at y minus and plus the outer and
                    // inner radius.
                    val cx = x - dy * offset
                    val cy = y + dx * offset
                    canvas.drawLine(cx - dx * length, cy - dy * length, cx + dx * length, cy + dy * length, paint)
                }
            }
            else -> {}
        }
    }

    override fun onMotionEvent(event: TransformedMotionEvent) {
        // These modes are ignored, and returning before the screen event is obtained leaves
        // nothing to recycle.
        if (focusSettings.focusMode == FocusSettings.MODE.NO_FOCUS || focusSettings.focusMode == FocusSettings.MODE.GAUSSIAN) return
        val screenEvent = event.screenEvent
        // Drag positions are taken on the stage; the checkpoint records where the focus centre was
        // drawn.
        if (screenEvent.isCheckpoint) {
            updateVector()
            dragStartX = vector.destinationPositionX
            dragStartY = vector.destinationPositionY
        } else if (screenEvent.pointerCount == 1) {
            val diff = screenEvent.obtainTransformDifference()
            // The stage offset since the checkpoint is added to that start, and the vector then
            // gives the centre back in image pixels.
            vector.setDestination(dragStartX + diff.xDiff, dragStartY + diff.yDiff)
            diff.recycle()
            val size = loadState.sourceSize
            // Dividing by the image size makes the centre relative again, while angle and radii
            // are passed back unchanged. Moves of two or more fingers change nothing.
            focusSettings.setFocusPosition(
                (vector.sourcePositionX / size.width.coerceAtLeast(1)).toDouble(),
                (vector.sourcePositionY / size.height.coerceAtLeast(1)).toDouble(),
                focusSettings.focusAngle,
                focusSettings.focusInnerRadius,
                focusSettings.focusOuterRadius
            )
        }
        screenEvent.recycle()
    }
}
