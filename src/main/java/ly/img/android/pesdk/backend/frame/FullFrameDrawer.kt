package ly.img.android.pesdk.backend.frame

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.model.config.FrameAsset

/**
 * Draws a frame that is one image, stretched over the whole draw region.
 */
class FullFrameDrawer(private val frameAsset: FrameAsset) {

    /**
     * @param drawRegion the region of the image the frame encloses, in image pixels.
     * @param chunkRect the part of the image that the canvas shows (already translated by the caller).
     */
    fun draw(canvas: Canvas, drawRegion: Rect, chunkRect: RectF, relativeScale: Float, paint: Paint) {
        val source = frameAsset.frameSource ?: return
        val region = RectF(drawRegion)
        if (!RectF.intersects(region, chunkRect)) return
        val bitmap = source.getBitmap(drawRegion.width().coerceAtLeast(1), drawRegion.height().coerceAtLeast(1), false) ?: return
        canvas.drawBitmap(bitmap, null, region, paint)
    }

}
