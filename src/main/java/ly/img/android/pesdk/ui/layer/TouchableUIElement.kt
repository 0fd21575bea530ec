package ly.img.android.pesdk.ui.layer

import ly.img.android.pesdk.utils.TransformedVector

/**
 * A [UIElement] that can be touched: it measures how far a touch is from it, and counts as hit
 * when that distance in screen pixels is within [TOUCH_TOLERANCE_IN_DP].
 */
abstract class TouchableUIElement : UIElement() {

    /** Only touchable elements respond to touches. */
    var touchable = false

    /** Tells the elements of a group apart, e.g. which handle was touched. */
    var id: Int = 0

    /**
     * The distance from the touch to this element, in the local space of the element's parent;
     * [vectorPos] holds the touch as its source position in that space.
     */
    internal abstract fun getTouchDistance(vectorPos: TransformedVector): Float

    /** [getTouchDistance] mapped to screen pixels. */
    fun getTouchDistanceInPixel(vectorPos: TransformedVector): Float {
        val distance = getTouchDistance(vectorPos)
        return if (distance == Float.MAX_VALUE) distance else mapSizeFromLocalToWorld(distance)
    }

    open fun isTouchInsideTolerance(vectorPos: TransformedVector): Boolean =
        getTouchDistanceInPixel(vectorPos) <= TOUCH_TOLERANCE_IN_DP * uiDensity

    fun canRespondToTouchAt(vectorPos: TransformedVector): Boolean =
        touchable && visible && isTouchInsideTolerance(vectorPos)

    companion object {
        @JvmField
        var TOUCH_TOLERANCE_IN_DP = 20f
    }
}
