/*
 * Draws a fixed mark as a textured quad over the crop. glSetup builds the mark bitmap and uploads
 * it each time GL is set up. Each onDrawLayer places the mark in the crop's lower right corner in
 * the coordinates of the requested transformation. It skips regions the mark does not touch and
 * blends the mark over what is already drawn.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * The watermark that an editor without a licence for watermark-free output puts on every image:
 * a mark in the lower right corner of the crop, drawn over all other layers.
 */
class WatermarkGlLayer(stateHandler: StateHandler) : GlLayer(stateHandler) {

    private val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    private val markTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val markRect: GlRect by SetupInit { GlRect() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    override fun glSetup(): Boolean {
        markTexture.setBitmap(createMark())
        return true
    }

    override fun onDrawLayer(requested: Requested) {
        val crop = transformSettings.obtainFitRect(requested.transformation)
        // The mark height is 8% of the crop's shorter side, with a padding of a tenth of that.
        // Example: a 1000×800 crop gives a 320×64 mark, 6.4 px in from the right and bottom edges.
        val size = min(crop.width, crop.height) * RELATIVE_SIZE
        val padding = size * 0.1f
        val shape = RectF(crop.right - padding - size * MARK_ASPECT, crop.bottom - padding - size, crop.right - padding, crop.bottom - padding)
        // The rect is recycled here because its values are already copied into shape.
        crop.recycle()
        // Requested regions that do not overlap the mark draw nothing.
        if (!RectF.intersects(shape, requested.region)) return

        GLES20.glEnable(GLES20.GL_BLEND)
        // This is premultiplied-alpha blending: the half transparent plate darkens the pixels
        // under it instead of replacing them.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        markRect.setShape(shape, null, requested.region)
        markRect.enable(shapeDrawProgram)
        shapeDrawProgram.setUniformImage(markTexture)
        markRect.draw()
        markRect.disable()
        // Blending is turned off again so the GL state is not left on for other draws.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /** The mark: a word on a half transparent plate. */
    private fun createMark(): Bitmap {
        // The texture is a fixed 320×64 px, whatever the output size; linear sampling scales it to
        // the shape.
        val height = 64
        val width = (height * MARK_ASPECT).roundToInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.argb(128, 0, 0, 0))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(220, 255, 255, 255)
            textAlign = Paint.Align.CENTER
            textSize = height * 0.45f
        }
        val bounds = Rect()
        paint.getTextBounds(MARK_TEXT, 0, MARK_TEXT.length, bounds)
        // Adding half the text's bounds height to the baseline moves the text down so it sits
        // about centred on the plate.
        canvas.drawText(MARK_TEXT, width / 2f, height / 2f + max(0, bounds.height()) / 2f, paint)
        return bitmap
    }

    override fun setImageRect(rect: Rect) {}

    /**
     * True, because the mark's position comes from the crop rect.
     */
    override fun isRelativeToCrop(): Boolean = true

    companion object {
        private const val MARK_TEXT = "UNLICENSED"
        private const val MARK_ASPECT = 5f
        private const val RELATIVE_SIZE = 0.08f
    }
}
