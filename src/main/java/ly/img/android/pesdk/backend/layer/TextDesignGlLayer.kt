package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Renders the text of a [TextDesignLayerSettings] into the image: its design draws the text in
 * the layer's width, color and padding, inverted or not, and it is placed at the sticker position
 * with its rotation and flip. Width and padding are relative to the shorter side of the image.
 */
open class TextDesignGlLayer(stateHandler: StateHandler, private val settings: TextDesignLayerSettings) : SpriteGlLayer(stateHandler) {

    private val loadState: LoadState by lazy { this.stateHandler.getStateModel(LoadState::class.java) }

    private val designTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val designRect: GlRect by SetupInit { GlRect() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    /** The design as last drawn in the preview (true) and the export (false), with what it shows. */
    private val drawn = HashMap<Boolean, Pair<String, Bitmap>>()
    private var heightRatio = 1f

    override fun glSetup(): Boolean = true

    /** The design as last drawn in the preview or the export, at the requested resolution. */
    fun drawnDesign(isPreviewMode: Boolean): Bitmap? = drawn[isPreviewMode]?.second

    private fun imageSmallerSide(): Float = loadState.sourceSize.let { max(1, min(it.width, it.height)).toFloat() }

    override fun onDrawLayer(requested: Requested) {
        val text = settings.text
        if (text.isBlank()) return
        val sprite = frame.imageRect()
        val outputScale = requested.width / requested.region.width().coerceAtLeast(1f)
        val pixelWidth = max(1, (sprite.width() * outputScale).roundToInt())
        val padding = (settings.paddingRelativeToImageSmallerSide * imageSmallerSide() * outputScale).toFloat()
        val design = settings.stickerConfig
        val key = "$text|${design.id}|${settings.color}|${settings.inverted}|$pixelWidth|$padding"
        val bitmap = drawn[requested.isPreviewMode]?.takeIf { it.first == key }?.second
            ?: design.render(text, pixelWidth, settings.color, settings.inverted, padding).also {
                drawn[requested.isPreviewMode] = key to it
            }
        heightRatio = bitmap.height.toFloat() / bitmap.width
        if (designTexture.bitmap !== bitmap) designTexture.setBitmap(bitmap)

        designRect.drawSprite(shapeDrawProgram, designTexture, settings, sprite.centerX(), sprite.centerY(), sprite.width(), sprite.width() * heightRatio, requested)
    }

    /** The design is as high as it was drawn last. */
    override val frame = SpriteFrame(showState, settings, { loadState.sourceSize }, {
        (settings.relativeWidth * imageSmallerSide()).let { floatArrayOf(it, it * heightRatio) }
    }, { settings.relativeWidth.toDouble() }) { factor, rotation ->
        settings.setPosition(settings.getStickerX(), settings.getStickerY(), rotation, settings.relativeWidth * factor)
    }
}
