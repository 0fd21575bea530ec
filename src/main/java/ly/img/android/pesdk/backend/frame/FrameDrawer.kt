/*
 * Draws a frame asset onto a canvas for a given region. It uses a patch-based drawer when the
 * asset carries a frame config and a full-frame drawer otherwise. The two shorter overloads
 * convert between an integer Rect and a MultiRect, borrow a pooled object and recycle it after the
 * call, and both end in the five-argument overload. That overload moves the canvas by the chunk's
 * top-left so drawing happens in chunk-local coordinates.
 */
package ly.img.android.pesdk.backend.frame

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.config.FrameAsset

object FrameDrawer {

  @JvmStatic
  fun draw(frameConfig: FrameAsset, canvas: Canvas, drawRegion: Rect, relativeScale: Float) {
    // The chunk equals the whole draw region here, so the later translate shifts by the region's
    // own top-left corner.
    val chunk = MultiRect.obtain(drawRegion)
    draw(frameConfig, canvas, drawRegion, chunk, relativeScale)
    chunk.recycle()
  }

  @JvmStatic
  fun draw(frameConfig: FrameAsset, canvas: Canvas, drawRegion: MultiRect, relativeScale: Float) {
    // Rounds outward so the integer rect covers the whole float region.
    val rect = drawRegion.obtainRoundOut()
    draw(frameConfig, canvas, rect, drawRegion, relativeScale)
    RectRecycler.recycle(rect)
  }

  @JvmStatic
  fun draw(frameConfig: FrameAsset, canvas: Canvas, drawRegion: Rect, chunkRect: RectF, relativeScale: Float, paint: Paint? = null) {
    // When no paint is passed, each call builds a new one with filtering on and anti-aliasing off.
    val drawPaint = paint ?: Paint().apply {
      isAntiAlias = false
      isFilterBitmap = true
    }

    // The restore in finally undoes the translate even if a drawer throws.
    canvas.save()
    try {
      canvas.translate(-chunkRect.left, -chunkRect.top)
      val imageConfig = frameConfig.frameConfig
      if (imageConfig != null) {
        val frameDrawer = CustomPatchFrameDrawer(imageConfig)
        frameDrawer.draw(canvas, drawRegion, chunkRect, relativeScale, drawPaint)
      } else {
        val frameDrawer = FullFrameDrawer(frameConfig)
        frameDrawer.draw(canvas, drawRegion, chunkRect, relativeScale, drawPaint)
      }
    } finally {
      canvas.restore()
    }
  }

}
