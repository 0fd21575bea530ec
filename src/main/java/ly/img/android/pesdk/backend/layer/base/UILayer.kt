package ly.img.android.pesdk.backend.layer.base

import android.graphics.Rect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * A layer that only draws on the UI overlay (handles, lenses, guides) and takes touches; it does
 * not render into the image. [transformation] maps image pixels to stage pixels.
 */
abstract class UILayer(stateHandler: StateHandler) : LayerBase(stateHandler) {

    /** The image to stage transformation, kept up to date by [onTransformationUpdated]. */
    protected val transformation: Transformation = Transformation.permanent()

    init {
        willDrawUi = true
    }

    /** Called when the image to stage transformation changes. */
    open fun onTransformationUpdated(showState: EditorShowState) {
        val world = showState.obtainWorldTransformation()
        transformation.set(world)
        world.recycle()
        postInvalidateUi()
    }

    override fun onActivated() {
        super.onActivated()
        postInvalidateUi()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        postInvalidateUi()
    }

    override fun setImageRect(rect: Rect) {}

    override fun onMotionEvent(event: TransformedMotionEvent) {}

    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean = false

    override fun isRelativeToCrop(): Boolean = false
}
