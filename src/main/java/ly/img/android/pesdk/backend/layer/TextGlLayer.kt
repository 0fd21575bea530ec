package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Renders the text of a [TextLayerSettings] into the image: the text is laid out in the sticker
 * width with the font, color, alignment and background of its config, and placed at the sticker
 * position with its rotation. The position is relative to the image's width and height, text size
 * and width to its longer side.
 */
open class TextGlLayer(stateHandler: StateHandler, private val settings: TextLayerSettings) : SpriteGlLayer(stateHandler) {

    private val loadState: LoadState by lazy { this.stateHandler.getStateModel(LoadState::class.java) }

    private val textTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val textRect: GlRect by SetupInit { GlRect() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    private var renderedKey: String? = null
    private var textHeightRatio = 0f

    override fun glSetup(): Boolean {
        renderedKey = null
        return true
    }

    /** Called when the horizontal flip of the image changed. */
    fun onFlipImage(transformSettings: TransformSettings) {
        render()
    }

    private fun imageBase(): Float {
        val size = loadState.sourceSize
        return max(1, max(size.width, size.height)).toFloat()
    }

    override fun onDrawLayer(requested: Requested) {
        val config = settings.stickerConfig
        val text = if (ALLOW_SYSTEM_EMOJI) config.text else stripEmoji(config.text)
        if (text.isEmpty()) return

        val base = imageBase()
        val size = loadState.sourceSize
        val centerX = (settings.getStickerX() * size.width).toFloat()
        val centerY = (settings.getStickerY() * size.height).toFloat()
        val spriteWidth = spriteWidth(text)
        val textSize = (settings.stickerTextSize * base).toFloat()

        // render the text at the resolution of the requested output
        val outputScale = requested.width / requested.region.width().coerceAtLeast(1f)
        val pixelWidth = max(1, (spriteWidth * outputScale).roundToInt())
        val pixelTextSize = max(1f, textSize * outputScale)
        val key = "$text|${config.font}|${config.color}|${config.backgroundColor}|${config.align}|$pixelWidth|$pixelTextSize|${settings.getColorMatrix()}"
        if (key != renderedKey) {
            val bitmap = drawText(text, pixelWidth, pixelTextSize)
            textHeightRatio = bitmap.height.toFloat() / bitmap.width
            textTexture.setBitmap(bitmap)
            renderedKey = key
        }

        val spriteHeight = spriteWidth * textHeightRatio
        textRect.drawSprite(shapeDrawProgram, textTexture, settings, centerX, centerY, spriteWidth, spriteHeight, requested)
    }

    /** The width of [text] in image pixels: its sticker width, or its widest line while that is unset. */
    private fun spriteWidth(text: String): Float {
        if (settings.stickerWidth > 0) return (settings.stickerWidth * imageBase()).toFloat()
        val paint = TextPaint().apply {
            textSize = (settings.stickerTextSize * imageBase()).toFloat()
            typeface = settings.stickerConfig.font.getTypeface()
        }
        return ceil(text.lines().maxOf { paint.measureText(it) })
    }

    private fun drawText(text: String, width: Int, textSize: Float): Bitmap {
        val config = settings.stickerConfig
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSize
            color = config.color
            typeface = config.font.getTypeface()
            colorFilter = ColorMatrixColorFilter(settings.getColorMatrix())
        }
        val alignment = when (config.align) {
            android.graphics.Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
            android.graphics.Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(alignment)
            .build()
        val height = max(1, ceil(layout.height.toDouble()).toInt())
        val bitmap = Bitmap.createBitmap(width, min(height, MAX_TEXTURE_SIDE), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(config.backgroundColor)
        layout.draw(canvas)
        return bitmap
    }

    private fun stripEmoji(text: String): String {
        val builder = StringBuilder()
        var i = 0
        while (i < text.length) {
            val codePoint = text.codePointAt(i)
            val type = Character.getType(codePoint)
            if (!(Character.isSupplementaryCodePoint(codePoint) && type == Character.OTHER_SYMBOL.toInt()) &&
                type != Character.SURROGATE.toInt()) {
                builder.appendCodePoint(codePoint)
            }
            i += Character.charCount(codePoint)
        }
        return builder.toString()
    }

    /** The text is as high as it was drawn last. */
    override val frame = SpriteFrame(showState, settings, { loadState.sourceSize }, {
        spriteWidth(settings.stickerConfig.text).let { floatArrayOf(it, it * textHeightRatio) }
    }, { settings.stickerTextSize }) { factor, rotation ->
        settings.setPosition(settings.getStickerX(), settings.getStickerY(), rotation, settings.stickerTextSize * factor, settings.stickerWidth * factor)
    }

    companion object {
        /** If false, emoji that only the system font draws are left out of the text. */
        @JvmField
        var ALLOW_SYSTEM_EMOJI = true

        private const val MAX_TEXTURE_SIDE = 4096
    }
}
