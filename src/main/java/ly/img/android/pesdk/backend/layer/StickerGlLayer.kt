/*
 * Draws an image sticker as a textured quad. Each onDrawLayer sizes the sticker bitmap to the
 * pixel resolution of the requested output, filters it once through the settings' color matrix,
 * uploads it, and passes the frame's image rect to drawSprite. renderedKey records what the
 * texture holds, so an unchanged sticker reuses its texture. The frame reads the sticker's size
 * from spriteSize and writes scale and rotation back through setPosition.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import kotlin.math.max
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Renders an image sticker of an [ImageStickerLayerSettings] into the image: its bitmap (with the
 * sticker's color matrix and opacity) at the sticker position, size, rotation and flip. Position
 * and size are relative to the longer side of the image.
 */
open class StickerGlLayer(stateHandler: StateHandler, private val settings: ImageStickerLayerSettings) : SpriteGlLayer(stateHandler) {

    private val loadState: LoadState by lazy { this.stateHandler.getStateModel(LoadState::class.java) }

    private val stickerTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val stickerRect: GlRect by SetupInit { GlRect() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    /**
     * Null means the texture holds nothing usable yet. glSetup resets it so that a new GL setup
     * uploads the bitmap again.
     */
    private var renderedKey: String? = null

    override fun glSetup(): Boolean {
        renderedKey = null
        return true
    }

    /**
     * A changed view asks for a new render, so the sticker is drawn again at the new scale.
     */
    override fun onWorldTransformationChanged(showState: EditorShowState) {
        super.onWorldTransformationChanged(showState)
        render()
    }

    override fun onDrawLayer(requested: Requested) {
        val source = settings.stickerConfig.stickerSource
        val sprite = frame.imageRect()
        val width = sprite.width()
        val height = sprite.height()
        if (width <= 0f || height <= 0f) return

        // This is output pixels per image pixel. Example: a requested width of 2000 over a region
        // 1000 image pixels wide gives 2, so a 300 px sticker becomes 600 px. The coercion keeps a
        // zero-width region from dividing by zero.
        val outputScale = requested.width / requested.region.width().coerceAtLeast(1f)
        val pixelWidth = max(1, (width * outputScale).roundToInt())
        val pixelHeight = max(1, (height * outputScale).roundToInt())
        // The key holds every input the bitmap depends on. A change to any of them rebuilds the
        // bitmap, and equal keys reuse the texture.
        val key = "$source|$pixelWidth|$pixelHeight|${settings.getColorMatrix()}|${settings.opacity}"
        if (key != renderedKey) {
            val bitmap = source.getBitmap(pixelWidth, pixelHeight, true)
            // Without a bitmap the layer flags its output as incomplete and keeps renderedKey as
            // it was. The next draw then tries again.
            if (bitmap == null) {
                flagAsIncomplete()
                return
            }
            stickerTexture.setBitmap(applyColor(bitmap))
            renderedKey = key
        }

        stickerRect.drawSprite(shapeDrawProgram, stickerTexture, settings, sprite.centerX(), sprite.centerY(), width, height, requested)
    }

    /** The sticker with its color matrix, which holds its opacity, applied. */
    private fun applyColor(bitmap: Bitmap): Bitmap {
        // ARGB_8888 keeps the alpha the color matrix writes.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = ColorMatrixColorFilter(settings.getColorMatrix())
        }
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /**
     * The frame gets the image size, the sprite size and the current size value. Its callback
     * multiplies stickerSize by the scale factor and stores the rotation, while the position stays
     * as it is.
     */
    override val frame = SpriteFrame(showState, settings, { loadState.sourceSize }, ::spriteSize, { settings.stickerSize }) { factor, rotation ->
        settings.setPosition(settings.getStickerX(), settings.getStickerY(), rotation, settings.stickerSize * factor)
    }

    /** The sticker's width and height in image pixels; they are relative to the longer image side. */
    private fun spriteSize(): FloatArray {
        val size = loadState.sourceSize
        // The longer side is at least 1, so an empty source size still gives a base. Example: a
        // 4000×3000 image with relativeWidth 0.25 gives a width of 1000 px.
        val base = max(1, max(size.width, size.height)).toFloat()
        return floatArrayOf(settings.relativeWidth * base, settings.relativeHeight * base)
    }
}
