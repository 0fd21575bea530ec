package ly.img.android.pesdk.backend.frame

import android.graphics.RectF

/**
 * One side of a patch frame: the rects of its start patch, its middle part and its end patch,
 * in the order of the side (left to right, or top to bottom).
 */
class CustomPatchLayoutGroup(
    @JvmField val startRect: RectF,
    @JvmField val midRect: RectF,
    @JvmField val endRect: RectF
) {
    /** The whole side. */
    val bounds: RectF
        get() = RectF(startRect).apply { union(midRect); union(endRect) }
}
