/*
 * Draws a bitmap decoded from a drawable resource as a touchable thumb, pivoted either at its
 * center or at the middle of its bottom edge. The bitmap is decoded once at construction, and its
 * pixel size becomes the element's width and height. Hit testing maps the touch through the
 * element's local transformation and measures how far the result lies from the local origin.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.DrawableRes
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

class ArrowThumbUIElement(val type: THUMB_ALIGNMENT, @DrawableRes paddingThumpRes: Int) : TouchableUIElement() {

    enum class THUMB_ALIGNMENT {
        CENTER,
        BOTTOM
    }

    /**
     * Decoded once here and reused by init for sizing and by every onDraw call.
     */
    private val paddingThumpBitmap = BitmapFactoryUtils.decodeResource(PESDK.getAppResource(), paddingThumpRes)

    override val mainColor: Int
        get() = MAIN_COLOR

    init {
        when (type) {
            THUMB_ALIGNMENT.CENTER -> {
                relativePivot[0] = 0.5f
                relativePivot[1] = 0.5f
            }
            THUMB_ALIGNMENT.BOTTOM -> {
                relativePivot[0] = 0.5f
                relativePivot[1] = 1.0f
            }
            else -> {
            }
        }
        width = paddingThumpBitmap.width.toFloat()
        height = paddingThumpBitmap.height.toFloat()
        touchable = true
    }

    /**
     * Maps the touch point into local coordinates and returns its distance from local (0,0); the
     * pooled vector is recycled before returning.
     */
    override internal fun getTouchDistance(vectorPos: TransformedVector): Float {
        val localVector: TransformedVector = TransformedVector.obtain()
        localVector.updateTransformation(localTransformation)
        localVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        val touchDistance = VectorUtils.distance(0f, 0f, localVector.sourcePositionX, localVector.sourcePositionY)
        localVector.recycle()
        return touchDistance
    }

    override fun onDraw(canvas: Canvas) {
        // The destination matches the bitmap's own size, so it is drawn unscaled at the local
        // origin; the null source rect means the whole bitmap.
        val srcRect = MultiRect.obtain(0, 0, paddingThumpBitmap.width, paddingThumpBitmap.height)
        canvas.drawBitmap(paddingThumpBitmap, null, srcRect, paint)
        srcRect.recycle()
    }

    companion object {
        @JvmField
        var MAIN_COLOR = Color.WHITE
    }
}
