package ly.img.android.pesdk.backend.layer.base

import android.graphics.Rect
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * A layer of the editor stage, as the layer settings and the stage see it: it is attached,
 * activated, sized, and gets the touch events of the stage.
 */
interface LayerI {
    /** Called when the stage size changes. */
    fun onSizeChanged(w: Int, h: Int)

    /** Called with the rect the image takes on the stage. */
    fun setImageRect(rect: Rect)

    fun onMotionEvent(event: TransformedMotionEvent)

    /** Returns true if the layer takes the click. */
    fun doRespondOnClick(event: TransformedMotionEvent): Boolean

    /** Returns true if the layer was not attached before. */
    fun onAttached(): Boolean

    /** Returns true if the layer was attached before. */
    fun onDetached(): Boolean

    fun onActivated()

    fun onDeactivated()

    /** True if the layer is drawn relative to the crop rect instead of the whole image. */
    fun isRelativeToCrop(): Boolean
}
