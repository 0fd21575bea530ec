package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.constant.RectEdge
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/** Watermark operator that renders a configurable watermark image onto the image.  */
class RoxWatermarkOperation : RoxGlOperation() {

    /** The loaded and rendered watermark bitmap texture.  */
    private val watermarkTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }

    /** An rectangle utility used for rendering of the watermark.  */
    private val watermarkRect: GlRect by SetupInit { GlRect() }

    /** An intermediate framebuffer used for rendering of the watermark.  */
    private val frameBufferTexture: GlFrameBufferTexture by SetupInit {
        GlFrameBufferTexture().apply {
            setBehave(GLES20.GL_LINEAR)
        }
    }

    /** A relative multiplier for the estimated consumption of internal buffers during operation.  */
    override val estimatedMemoryConsumptionFactor = 1.5f

    @Volatile
    private var cachedWatermarkImageSize: ImageSize? = null
    private val loadWatermarkBitmapTask: ThreadUtils.ReplaceThreadRunnable

    /**
     * Flipped to `true` after the first bitmap has been applied to [watermarkTexture]
     * so that [doOperation] only draws the watermark when an actual image
     * is ready to be drawn. Resets whenever the texture is invalidated.
     */
    @Volatile
    private var isInitialTextureRendered = false

    /**
     * Flipped to `true` while the loader is packing bitmap bytes into
     * [watermarkTexture] so that [doOperation] skips re-dispatching another load on the
     * next `doOperation` pass. Resets when the task signals completion (successfully
     * uploaded or not).
     */
    @Volatile
    private var isWatermarkLoading = false

    /**
     * Flipped to `true` when [invalidateImageSize] is called so the next doOperation call
     * re-measures the visible region and possibly reloads the image at a different size.
     */
    @Volatile
    private var needsRefresh = false

    private val watermarkSettings: WatermarkSettings by lazy {
        stateHandler.getStateModel(WatermarkSettings::class.java)
    }
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    /**
     * The size of the visible region of the image for which the current [cachedWatermarkImageSize]
     * was calculated. A value of -1 means the values have never been set.
     */
    @Volatile
    private var cachedVisibleRegionWidth = -1f

    /**
     * The size of the visible region of the image for which the current [cachedWatermarkImageSize]
     * was calculated. A value of -1 means the values have never been set.
     */
    @Volatile
    private var cachedVisibleRegionHeight = -1f

    init {
        loadWatermarkBitmapTask = LoadWatermarkBitmapTask()
    }

    override fun glSetup(): Boolean {
        // Reset the flags so the first `doOperation` pass after (re)setup always
        // re-evaluates the cache instead of trusting stale state.
        isInitialTextureRendered = false
        isWatermarkLoading = false
        // -1 is the never-measured marker that makes isCacheStale return true on the next pass.
        cachedVisibleRegionWidth = -1f
        cachedVisibleRegionHeight = -1f
        cachedWatermarkImageSize = null
        return true
    }

    override fun doOperation(requested: Requested): GlTexture {
        // Every MultiRect obtained below is chained onto mark.last, so the single recycle() at the
        // end frees them all.
        val mark = RecyclerMark.obtain()
        val sourceRequest = Request.generateSourceRequest(requested)
        var texture: GlTexture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()

        if (watermarkSettings.image != null) {
            val fittedVisibleRegion: MultiRect = transformSettings.obtainFitRect(requested.transformation).also {
                mark.last.alsoRecyclable = it
                mark.last = it
            }
            val visibleWidth = fittedVisibleRegion.width
            val visibleHeight = fittedVisibleRegion.height

            // Only dispatch a new bitmap load in two cases:
            //   1. `invalidateImageSize()` was called — something changed that demands a
            //      re-measure, so refresh regardless of the dedup cache.
            //   2. The visible region has never been measured, or its dimension has
            //      drifted by more than `CACHE_THRESHOLD` since we last captured it — so the
            //      decoded bitmap would render blurry and needs re-downsampling.
            // `isWatermarkLoading` gates the whole branch so we never stack a second concurrent
            // load on top of one that hasn't finished yet.
            if (!isWatermarkLoading && (needsRefresh || isCacheStale(fittedVisibleRegion))) {
                // Set before dispatching, because the inline run() path clears it again at its
                // end; setting it afterwards would leave the flag stuck at true.
                isWatermarkLoading = true
                needsRefresh = false
                // Stored before the task runs, because the task reads these two values to choose
                // the decode size.
                cachedVisibleRegionWidth = visibleWidth
                cachedVisibleRegionHeight = visibleHeight
                // In preview the load is handed off through invoke(). Otherwise it runs inline on
                // this thread, so the texture can already be ready for the check below in this
                // same pass.
                if (requested.isPreviewMode) {
                    loadWatermarkBitmapTask()
                } else {
                    loadWatermarkBitmapTask.run()
                }
            }

            if (!isInitialTextureRendered) {
                // No watermark bitmap has been uploaded yet, so the source texture is returned
                // unchanged and the result is marked incomplete.
                flagAsIncomplete()
            } else {
                val requestedRegion: MultiRect = requested.region
                val watermarkRect = obtainWatermarkRect(fittedVisibleRegion).also {
                    mark.last.alsoRecyclable = it
                    mark.last = it
                }
                // When the watermark lies outside the requested tile, nothing is drawn and the
                // source texture is passed through.
                if (RectF.intersects(requestedRegion, watermarkRect)) {
                    // Coordinates are mapped relative to requestedRegion, so tiles and partial
                    // regions place the watermark correctly.
                    this.watermarkRect.setShape(watermarkRect, contextRect = requestedRegion)
                    // The source is copied into the framebuffer first, so the watermark is blended
                    // on top of the image rather than onto an empty buffer.
                    frameBufferTexture.copyFrom(texture)
                    try {
                        frameBufferTexture.startRecord(false, 0)
                        this.watermarkRect.enable(shapeDrawProgram)
                        shapeDrawProgram.setUniformImage(watermarkTexture)
                        this.watermarkRect.draw()
                        this.watermarkRect.disable()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs in finally so recording always ends, even if a draw call throws.
                        frameBufferTexture.stopRecord()
                    }
                    texture = frameBufferTexture
                }
            }
        }

        mark.recycle()
        return texture
    }

    /**
     * Returns `true` when the caller should re-decode and re-upload the watermark bitmap. Fires the
     * *first* time (before the visible region size has been cached) and whenever the visible
     * region's width or height has drifted by at least [CACHE_THRESHOLD] pixels since the last
     * load so the decoded bitmap's resolution still matches the on-screen size.
     */
    private fun isCacheStale(visibleRegion: MultiRect): Boolean =
        cachedVisibleRegionWidth == -1f ||
            cachedVisibleRegionHeight == -1f ||
            abs(visibleRegion.width - cachedVisibleRegionWidth) >= CACHE_THRESHOLD ||
            abs(visibleRegion.height - cachedVisibleRegionHeight) >= CACHE_THRESHOLD

    private fun obtainWatermarkRect(visibleRegion: MultiRect): MultiRect {
        val short = min(visibleRegion.width, visibleRegion.height)
        // Example: a 1000x800 visible region gives short = 800. With inset 0.05 the padding is 40,
        // and with size 0.2 the targetWidth is 160.
        val padding = watermarkSettings.inset * short
        val targetWidth = watermarkSettings.size.toDouble() * short

        val ratio: Double =
            cachedWatermarkImageSize?.width?.toDouble() ?: watermarkTexture.width.toDouble()
        val height: Double =
            cachedWatermarkImageSize?.height?.toDouble() ?: watermarkTexture.height.toDouble()
        val shapeRect = MultiRect.generateCenteredRect(ratio, height, targetWidth, targetWidth)

        val x: Float
        val y: Float
        val edge: RectEdge?
        when (watermarkSettings.alignment) {
            WatermarkSettings.Alignment.CENTER -> {
                edge = null
                x = visibleRegion.centerX()
                y = visibleRegion.centerY()
            }
            WatermarkSettings.Alignment.TOP_LEFT -> {
                edge = RectEdge.TOP_LEFT
                x = visibleRegion.left + padding
                y = visibleRegion.top + padding
            }
            WatermarkSettings.Alignment.TOP_RIGHT -> {
                edge = RectEdge.TOP_RIGHT
                x = visibleRegion.right - padding
                y = visibleRegion.top + padding
            }
            WatermarkSettings.Alignment.BOTTOM_LEFT -> {
                edge = RectEdge.BOTTOM_LEFT
                x = visibleRegion.left + padding
                y = visibleRegion.bottom - padding
            }
            WatermarkSettings.Alignment.BOTTOM_RIGHT -> {
                edge = RectEdge.BOTTOM_RIGHT
                x = visibleRegion.right - padding
                y = visibleRegion.bottom - padding
            }
        }
        // For CENTER the edge is null. For the corner alignments, the named corner of shapeRect is
        // moved to (x, y), which lies padding inside the visible region.
        shapeRect.setEdgeOffsetTo(edge, x, y)
        return shapeRect
    }

    /**
     * Forces the watermark texture to reload on the next [doOperation] pass. Use after the caller
     * changes the underlying [ImageSource] — the bitmap belongs to the previous source and must
     * not stick around.
     */
    fun invalidateImageSource() {
        cachedWatermarkImageSize = null
        // Stops doOperation from drawing the previous source's bitmap until the new one has been
        // uploaded.
        isInitialTextureRendered = false
        invalidateImageSize()
    }

    /**
     * Re-measures the visible region on the next pass so the watermark re-downsamples to the new
     * on-screen size.
     */
    fun invalidateImageSize() {
        needsRefresh = true
        flagAsDirty()
    }

    /** Re-renders on the next pass without reloading the watermark bitmap. */
    fun invalidatePosition() {
        flagAsDirty()
    }

    /**
     * Job that decodes the watermark image at a size derived from
     * [cachedVisibleRegionWidth] and [cachedVisibleRegionHeight] and uploads it to
     * [watermarkTexture].
     */
    inner class LoadWatermarkBitmapTask :
        ThreadUtils.ReplaceThreadRunnable("WatermarkRenderer${System.identityHashCode(this@RoxWatermarkOperation)}") {
        override fun run() {
            try {
            val imageSource = watermarkSettings.image ?: return
            // The source's size is read only once and then reused until invalidateImageSource
            // clears it.
            var aspectRatio = cachedWatermarkImageSize?.aspect
            if (aspectRatio == null) {
                val imageSize = imageSource.size
                cachedWatermarkImageSize = imageSize
                aspectRatio = imageSize.aspect
            }

            // Example: size 0.2 on a 1000x800 region gives baseSize 160. Aspect 2 yields 160x80,
            // while aspect 0.5 yields 80x160, so the long side always equals baseSize.
            val baseSize = watermarkSettings.size * minOf(
                cachedVisibleRegionWidth,
                cachedVisibleRegionHeight
            )
            val calculatedWidth: Float
            val calculatedHeight: Float
            if (aspectRatio > 1f) {
                calculatedHeight = baseSize / aspectRatio
                calculatedWidth = baseSize
            } else {
                calculatedHeight = baseSize
                calculatedWidth = baseSize * aspectRatio
            }
            val bitmap: Bitmap? =
                imageSource.getBitmap(calculatedWidth.roundToInt(), calculatedHeight.roundToInt(), true)
            if (bitmap != null) {
                // Uploads directly on the GL thread. On any other thread the worker variant of the
                // upload is used instead.
                if (Thread.currentThread() is GlThreadRunner) {
                    watermarkTexture.setBitmap(bitmap)
                } else {
                    watermarkTexture.setBitmapFromWorker(bitmap)
                }
                // Set only when decoding produced a bitmap. A null bitmap keeps doOperation
                // reporting the result as incomplete.
                isInitialTextureRendered = true
                flagAsDirty()
            }
            } finally {
                isWatermarkLoading = false
            }
        }
    }

    companion object {
        /**
         * Exposed as a plain static field to Java. A width or height change smaller than this
         * value, for example 1000 to 1100, does not trigger a reload, while 1000 to 1128 does.
         */
        @JvmField
        var CACHE_THRESHOLD = 128L
    }
}
