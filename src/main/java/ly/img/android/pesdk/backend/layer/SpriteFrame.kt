package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import ly.img.android.PESDK
import ly.img.android.R
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.ui.layer.ArrowThumbUIElement
import ly.img.android.pesdk.ui.layer.BoundingBoxUIElement
import ly.img.android.pesdk.ui.layer.TouchableUIElement
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * The touches and the frame of a sprite layer (sticker or text) on the stage. A tap on the sprite
 * hits it. The selected sprite shows a [BoundingBoxUIElement] around it and an
 * [ArrowThumbUIElement] in the middle of its left and right side; dragging a thumb scales and
 * rotates the sprite about its centre, through [scale] with the factor of the size and the new
 * rotation, and a drag elsewhere moves it ([SpriteDrag] with its [size]). [spriteSize] is the
 * width and height of the sprite in pixels of the image of [imageSize].
 */
internal class SpriteFrame(
    private val showState: EditorShowState,
    private val settings: SpriteLayerSettings,
    private val imageSize: () -> ImageSize,
    private val spriteSize: () -> FloatArray,
    size: () -> Double,
    private val scale: (factor: Double, rotation: Float) -> Unit
) {
    private val drag = SpriteDrag(settings, size)
    private val box = BoundingBoxUIElement()
    private val thumbs = listOf(-1f, 1f).map { it to ArrowThumbUIElement(ArrowThumbUIElement.THUMB_ALIGNMENT.CENTER, R.drawable.imgly_sprite_handle_thumb) }
    private val density = PESDK.getAppResource().displayMetrics.density

    /** The image vector from the sprite centre to the finger at the last event of a thumb drag. */
    private var thumbVector: FloatArray? = null

    /** The unrotated sprite in image pixels. */
    fun imageRect(): RectF {
        val size = imageSize()
        val centerX = (settings.getStickerX() * size.width).toFloat()
        val centerY = (settings.getStickerY() * size.height).toFloat()
        val (width, height) = spriteSize()
        return RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f)
    }

    /** The sprite on the stage: centre x, y, width, height and rotation. */
    private fun onStage(world: Transformation): FloatArray {
        val rect = imageRect()
        val center = floatArrayOf(rect.centerX(), rect.centerY()).also { world.mapPoints(it) }
        return floatArrayOf(center[0], center[1], world.mapRadius(rect.width()), world.mapRadius(rect.height()), world.mapRotation(settings.getStickerRotation()))
    }

    /** The stage position of the thumb on [side] of the frame (-1 left, 1 right). */
    private fun thumbPosition(stage: FloatArray, side: Float): FloatArray {
        val distance = side * (stage[2] / 2f + BoundingBoxUIElement.PADDING_IN_DP * density)
        val radians = Math.toRadians(stage[4].toDouble())
        return floatArrayOf(stage[0] + distance * cos(radians).toFloat(), stage[1] + distance * sin(radians).toFloat())
    }

    /** Runs [block] with the transformation from image pixels to the stage. */
    private inline fun <T> withWorld(block: (Transformation) -> T): T {
        val world = showState.obtainWorldTransformation()
        try {
            return block(world)
        } finally {
            world.recycle()
        }
    }

    fun draw(canvas: Canvas) = withWorld { world ->
        val stage = onStage(world)
        box.setSize(stage[2], stage[3])
        box.setPos(stage[0], stage[1])
        box.rotation = stage[4]
        box.draw(canvas)
        for ((side, thumb) in thumbs) {
            thumb.setPos(thumbPosition(stage, side))
            thumb.rotation = stage[4]
            thumb.draw(canvas)
        }
    }

    /** @return true if [event] is on the sprite, or on a thumb of the [selected] sprite. */
    fun isHit(event: TransformedMotionEvent, selected: Boolean): Boolean =
        contains(event.getPosition(0)) || selected && withWorld { isOnThumb(event, it) }

    /** @return true if the first pointer of [event] is on a thumb. */
    private fun isOnThumb(event: TransformedMotionEvent, world: Transformation): Boolean {
        val screenEvent = event.screenEvent
        val (x, y) = screenEvent.getPosition(0)
        screenEvent.recycle()
        val stage = onStage(world)
        return thumbs.any { (side, _) ->
            val thumb = thumbPosition(stage, side)
            hypot(thumb[0] - x, thumb[1] - y) <= TouchableUIElement.TOUCH_TOLERANCE_IN_DP * density
        }
    }

    /** @return true if the image point lies on the sprite. */
    private fun contains(point: FloatArray): Boolean {
        val rect = imageRect()
        val radians = Math.toRadians(-settings.getStickerRotation().toDouble())
        val dx = point[0] - rect.centerX()
        val dy = point[1] - rect.centerY()
        val x = dx * cos(radians) - dy * sin(radians)
        val y = dx * sin(radians) + dy * cos(radians)
        return 2 * abs(x) <= rect.width() && 2 * abs(y) <= rect.height()
    }

    /** The image vector from the sprite centre to the first pointer of [event]. */
    private fun vectorTo(event: TransformedMotionEvent): FloatArray {
        val rect = imageRect()
        val position = event.getPosition(0)
        return floatArrayOf(position[0] - rect.centerX(), position[1] - rect.centerY())
    }

    /**
     * A one-finger drag that starts on a thumb scales and rotates the sprite, else it moves the
     * sprite; the frame follows.
     */
    fun onMotionEvent(event: TransformedMotionEvent) {
        if (event.isCheckpoint) {
            thumbVector = if (event.pointerCount == 1 && withWorld { isOnThumb(event, it) }) vectorTo(event) else null
        }
        val start = thumbVector
        if (start == null) {
            drag.onMotionEvent(event, imageSize())
        } else if (!event.isCheckpoint && event.pointerCount == 1) {
            val vector = vectorTo(event)
            val startLength = hypot(start[0], start[1])
            if (startLength > 0f) {
                val angle = Math.toDegrees(atan2(vector[1], vector[0]).toDouble() - atan2(start[1], start[0]).toDouble())
                scale(hypot(vector[0], vector[1]).toDouble() / startLength, settings.getStickerRotation() + angle.toFloat())
                thumbVector = vector
            }
        }
        showState.triggerUiOverlayRedraw()
    }
}
