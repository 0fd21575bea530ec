package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Rect
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * A GL layer of a sprite (sticker or text), placed relative to the whole image: a tap on it
 * selects it, and while it is selected it shows its [frame], whose thumbs scale and rotate it;
 * a drag with one finger moves it.
 */
abstract class SpriteGlLayer(stateHandler: StateHandler) : GlLayer(stateHandler) {

    internal abstract val frame: SpriteFrame

    init {
        willDrawUi = true
    }

    override fun onDrawUI(canvas: Canvas) {
        if (isEnabled) frame.draw(canvas)
    }

    override fun onMotionEvent(event: TransformedMotionEvent) = frame.onMotionEvent(event)

    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean = frame.isHit(event, isEnabled)

    override fun setImageRect(rect: Rect) {}

    override fun isRelativeToCrop(): Boolean = false
}
