/*
 * Lays out and paints a frame of up to four image sides around a draw region. draw first sizes the
 * inner Layout from the region and scale. It then reads each side's three rects from the Layout
 * and paints the start, end and middle patches into them, skipping any side that misses the
 * visible chunk. The Layout is one shared object, and each call to draw replaces its size before
 * any side is read.
 */
package ly.img.android.pesdk.backend.frame

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.max
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.config.CustomPatchFrameConfig

/**
 * Draws a frame made of patches: each of the four sides has a start image, a middle image
 * (stretched or repeated along the side) and an end image. With HORIZONTAL_INSIDE the top and
 * bottom sides run across the whole width and the left and right sides lie between them;
 * VERTICAL_INSIDE is the other way round. The sides are relativeScale times the shorter side of
 * the draw region thick.
 */
class CustomPatchFrameDrawer(private val config: CustomPatchFrameConfig) {

    private inner class Layout : CustomPatchLayout() {
        /**
         * True lets the top and bottom sides span the full width and shortens the left and right
         * sides by one thickness at each end; false does the reverse.
         */
        private val horizontalInside get() = config.layoutMode == CustomPatchFrameConfig.LayoutMode.HORIZONTAL_INSIDE

        /**
         * Gives width over height of the image, or 0 for no image or a zero height, which gives
         * the patch no length. Example: a 40 x 20 patch gives 2, so with guide 10 the start patch
         * is 20 wide.
         */
        private fun aspectOf(image: ly.img.android.pesdk.backend.decoder.ImageSource?): Float {
            val size = image?.size ?: return 0f
            return if (size.height > 0) size.width.toFloat() / size.height else 0f
        }

        /** A side from x0/y0 to x1/y1 across, `guide` thick. */
        private fun horizontal(group: CustomPatchFrameConfig.FrameImageGroup, left: Float, right: Float, top: Float): CustomPatchLayoutGroup {
            // guide serves as the side's thickness. If the start and end patches together are
            // wider than the side, the middle rect gets a negative width and drawGroup leaves it
            // out.
            val bottom = top + guide
            val startWidth = aspectOf(group.startSource) * guide
            val endWidth = aspectOf(group.endSource) * guide
            return CustomPatchLayoutGroup(
                RectF(left, top, left + startWidth, bottom),
                RectF(left + startWidth, top, right - endWidth, bottom),
                RectF(right - endWidth, top, right, bottom)
            )
        }

        private fun vertical(group: CustomPatchFrameConfig.FrameImageGroup, top: Float, bottom: Float, left: Float): CustomPatchLayoutGroup {
            val right = left + guide
            val startAspect = aspectOf(group.startSource)
            val endAspect = aspectOf(group.endSource)
            // A vertical patch is guide wide, so its height is guide divided by the aspect. For
            // example, aspect 0.5 and guide 10 give 20. A zero aspect gives no patch rather than a
            // division by zero.
            val startHeight = if (startAspect > 0) guide / startAspect else 0f
            val endHeight = if (endAspect > 0) guide / endAspect else 0f
            return CustomPatchLayoutGroup(
                RectF(left, top, right, top + startHeight),
                RectF(left, top + startHeight, right, bottom - endHeight),
                RectF(left, bottom - endHeight, right, bottom)
            )
        }

        override fun calculateTopGroup(): CustomPatchLayoutGroup {
            // Example with a region 100 wide and 200 high and guide 10: in HORIZONTAL_INSIDE the
            // top side spans x 0 to 100 and y 0 to 10; otherwise it spans x 10 to 90, between the
            // left and right sides.
            val inset = if (horizontalInside) 0f else guide
            return horizontal(config.topGroup, size.left + inset, size.right - inset, size.top.toFloat())
        }

        override fun calculateBottomGroup(): CustomPatchLayoutGroup {
            val inset = if (horizontalInside) 0f else guide
            // The bottom side starts one thickness above the region's bottom edge, so it ends
            // flush with that edge.
            return horizontal(config.bottomGroup, size.left + inset, size.right - inset, size.bottom - guide)
        }

        override fun calculateLeftGroup(): CustomPatchLayoutGroup {
            // In HORIZONTAL_INSIDE the left side is cut by one thickness at each end, so in the
            // example above it spans y 10 to 190, below the top side.
            val inset = if (horizontalInside) guide else 0f
            return vertical(config.leftGroup, size.top + inset, size.bottom - inset, size.left.toFloat())
        }

        override fun calculateRightGroup(): CustomPatchLayoutGroup {
            val inset = if (horizontalInside) guide else 0f
            return vertical(config.rightGroup, size.top + inset, size.bottom - inset, size.right - guide)
        }
    }

    private val layout = Layout()

    /**
     * @param drawRegion the region of the image the frame encloses, in image pixels.
     * @param chunkRect the part of the image that the canvas shows (already translated by the caller).
     */
    fun draw(canvas: Canvas, drawRegion: Rect, chunkRect: RectF, relativeScale: Float, paint: Paint) {
        // The layout must be sized before any of its groups is read.
        layout.setSize(drawRegion, relativeScale)
        drawGroup(canvas, config.topGroup, layout.topGroup, true, chunkRect, paint)
        drawGroup(canvas, config.bottomGroup, layout.bottomGroup, true, chunkRect, paint)
        drawGroup(canvas, config.leftGroup, layout.leftGroup, false, chunkRect, paint)
        drawGroup(canvas, config.rightGroup, layout.rightGroup, false, chunkRect, paint)
    }

    private fun drawGroup(
        canvas: Canvas,
        images: CustomPatchFrameConfig.FrameImageGroup,
        group: CustomPatchLayoutGroup,
        horizontal: Boolean,
        chunkRect: RectF,
        paint: Paint
    ) {
        // Sides that do not touch the part the canvas shows are skipped, so no bitmaps are fetched
        // for them.
        if (!RectF.intersects(group.bounds, chunkRect)) return
        images.startSource?.let { drawPatch(canvas, it.getBitmap(px(group.startRect.width()), px(group.startRect.height()), false), group.startRect, paint) }
        images.endSource?.let { drawPatch(canvas, it.getBitmap(px(group.endRect.width()), px(group.endRect.height()), false), group.endRect, paint) }

        val mid = group.midRect
        // An empty or inverted middle, as when the end patches overlap, draws nothing more.
        if (mid.width() <= 0f || mid.height() <= 0f) return
        when (images.midTileMode) {
            CustomPatchFrameConfig.TileMode.STRETCH ->
                drawPatch(canvas, images.midSource.getBitmap(px(mid.width()), px(mid.height()), false), mid, paint)
            CustomPatchFrameConfig.TileMode.REPEAT -> {
                // The tile is as thick as the middle's cross size: its height on a top or bottom
                // side, its width on a left or right side.
                val thickness = if (horizontal) mid.height() else mid.width()
                val size = images.midSource.size
                // A zero-sized source has no aspect, so nothing is tiled.
                if (size.isZero) return
                // one tile is as thick as the side, with the image's aspect
                val tileLength = if (horizontal) thickness * size.width / size.height else thickness * size.height / size.width
                // Example: a horizontal middle 10 high with a 30 x 20 source gives tiles of 15 x
                // 10 px.
                val tileWidth = px(if (horizontal) tileLength else thickness)
                val tileHeight = px(if (horizontal) thickness else tileLength)
                val tile = images.midSource.getBitmap(tileWidth, tileHeight, false) ?: return
                val shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                shader.setLocalMatrix(Matrix().apply {
                    // The scale maps the returned bitmap onto the wanted tile size if getBitmap
                    // gives another size. The translation starts the repeat at the middle's
                    // top-left corner.
                    setScale(tileWidth.toFloat() / tile.width, tileHeight.toFloat() / tile.height)
                    postTranslate(mid.left, mid.top)
                })
                // The shader goes on a copy of the paint, so the caller's paint keeps its own
                // shader.
                val tilePaint = Paint(paint).apply { this.shader = shader }
                canvas.drawRect(mid, tilePaint)
            }
        }
    }

    private fun drawPatch(canvas: Canvas, bitmap: Bitmap?, rect: RectF, paint: Paint) {
        // drawBitmap with a null source rect scales the whole bitmap into rect.
        if (bitmap == null || rect.width() <= 0f || rect.height() <= 0f) return
        canvas.drawBitmap(bitmap, null, rect, paint)
    }

    /**
     * Rounds to whole pixels but never below 1, so getBitmap never gets a zero size.
     */
    private fun px(value: Float) = max(1, value.roundToInt())
}
