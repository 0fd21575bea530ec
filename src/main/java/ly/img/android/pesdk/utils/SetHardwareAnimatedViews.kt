/*
 * Saves each view's layer type when the animation starts, switches every view to a hardware layer,
 * and restores the saved types when it ends.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Draws the views through a hardware layer while the animation runs, then as before. */
class SetHardwareAnimatedViews(vararg views: View) : AnimatorListenerAdapter() {
    private val views = views.toList()
    /**
     * Indexed like views; filled at start and read back at end.
     */
    private val layerTypes = IntArray(views.size)

    override fun onAnimationStart(animation: Animator) {
        views.forEachIndexed { index, view ->
            layerTypes[index] = view.layerType
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // If the end comes without a start, every view gets 0, which is LAYER_TYPE_NONE.
        views.forEachIndexed { index, view -> view.setLayerType(layerTypes[index], null) }
    }
}
