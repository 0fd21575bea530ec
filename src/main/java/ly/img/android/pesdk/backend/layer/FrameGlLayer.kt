/*
 * Renders the frame of the frame settings into a bitmap the size of the requested output, uploads
 * it as a texture and blends it over the viewport. The bitmap is rebuilt only when the layer was
 * marked dirty or the requested size or region differs from the last draw. Otherwise the uploaded
 * texture is drawn again.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import kotlin.math.max
import kotlin.math.roundToInt
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.frame.FrameDrawer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Draws the frame of the [FrameSettings] around the crop, with the frame's opacity.
 */
open class FrameGlLayer(stateHandler: StateHandler, private val settings: FrameSettings) : GlLayer(stateHandler) {

    private val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    private val frameTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    /**
     * Volatile, so a write from any thread is seen by the thread that draws.
     */
    @Volatile
    private var isDirty = true
    private val lastRegion = RectF()
    private var lastWidth = 0
    private var lastHeight = 0

    override fun glSetup(): Boolean {
        // Marks the layer dirty, so the next draw uploads the frame into the texture again.
        isDirty = true
        return true
    }

    /** Called when the placement or opacity changed. */
    @JvmName("onLayerDirty\$pesdk_backend_frame_release")
    internal fun onLayerDirty() {
        isDirty = true
        render()
    }

    /** Called when the frame or its size changed. */
    fun onSettingsChangeEvent() {
        isDirty = true
        render()
    }

    override fun onDrawLayer(requested: Requested) {
        val frame = settings.frameConfig
        if (frame.isNonFrame) return

        val region = requested.region
        val width = requested.width
        val height = requested.height
        // Example: a new export size or a moved preview region rebuilds the bitmap even when
        // nothing was marked dirty.
        if (isDirty || lastWidth != width || lastHeight != height || lastRegion != region) {
            isDirty = false
            lastWidth = width
            lastHeight = height
            lastRegion.set(region)
            frameTexture.setBitmap(drawFrame(requested))
        }

        GLES20.glEnable(GLES20.GL_BLEND)
        // The frame's colour is added as it is, and the image below is kept by one minus the
        // frame's alpha, so transparent parts of the frame leave the image visible.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        shapeDrawProgram.use()
        shapeDrawProgram.setUniformImage(frameTexture)
        shapeDrawProgram.blitToViewPort()
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /** Draws the frame around the crop into a bitmap of the requested output. */
    private fun drawFrame(requested: Requested): Bitmap {
        val region = requested.region
        val width = max(1, requested.width)
        val height = max(1, requested.height)
        // Output pixels per image pixel, taken from the width and used for both axes. Example: a
        // region 2000 wide drawn 500 wide gives 0.25.
        val scale = width / region.width().coerceAtLeast(1f)

        val crop = transformSettings.obtainFitRect(requested.transformation)
        // The crop is shifted into the region and scaled to output pixels. In the example, a crop
        // left of 400 and a region left of 0 give 100.
        val drawRegion = Rect(
            ((crop.left - region.left) * scale).roundToInt(),
            ((crop.top - region.top) * scale).roundToInt(),
            ((crop.right - region.left) * scale).roundToInt(),
            ((crop.bottom - region.top) * scale).roundToInt()
        )
        crop.recycle()

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            isAntiAlias = false
            isFilterBitmap = true
            // Opacity 0.5 gives 128, and results outside 0 to 255 are clamped.
            alpha = (settings.frameOpacity * 255).roundToInt().coerceIn(0, 255)
        }
        // The whole bitmap is passed as the visible chunk, and the frame scale as the relative
        // thickness.
        FrameDrawer.draw(settings.frameConfig, Canvas(bitmap), drawRegion, RectF(0f, 0f, width.toFloat(), height.toFloat()), settings.frameScale, paint)
        return bitmap
    }

    override fun setImageRect(rect: Rect) {}

    override fun isRelativeToCrop(): Boolean = true
}
