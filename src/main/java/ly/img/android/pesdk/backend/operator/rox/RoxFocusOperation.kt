/*
 * Produces a blurred copy of the source image in one of four focus modes, or passes the source
 * through unchanged when focus is off. doOperation copies the current image rect and calls
 * updateSourceAsMipMap, which fills sourceVirtualMipMapTexture with padded copies of the source,
 * each level at half the resolution of the one before. It then maps the focus settings into image
 * space through a TransformedVector and calls the blur method for the active mode. Each blur
 * method renders in two passes: first it blurs the source chain level by level into
 * preStepVirtualMipMapTexture, then it blurs that chain into frameBufferTexture, which doOperation
 * returns. The chains, the output buffer, imageRect and dualPositionDummy are fields that every
 * focused call rewrites.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES30
import kotlin.math.ceil
import kotlin.math.log2
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlVirtualMipMapTexture
import ly.img.android.opengl.textures.GlVirtualMipMapTexture.VirtualTextureType
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.stateHandlerResolve
import ly.img.android.pesdk.backend.opengl.programs.GlProgramGaussianBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramLinearBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMirroredBlur
import ly.img.android.pesdk.backend.opengl.programs.GlProgramRadialBlur
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Renders the focus blur (radial, linear, mirrored or gaussian) of the source image.
 */
open class RoxFocusOperation : RoxGlOperation() {

    companion object {
        /**
         * Step passed to setUniformDelta: each first pass uses (DELTA, DELTA) and each second pass
         * uses (-DELTA, DELTA), so the two passes differ only in the sign of the x step.
         */
        private const val DELTA = 0.5f
        /**
         * On export, this is the padding in texels around every mip level, and also the divisor
         * used to derive the level step count; preview uses no padding.
         */
        private const val EXPORT_BLUR_STEPS = 5
        /**
         * The blur radius is the shorter image side divided by this value, times the focus
         * intensity, plus 1; for example, a shorter side of 2000 gives a base of 100.
         */
        const val MAX_BLUR_RADIUS_DIVIDER = 20
    }

    override val estimatedMemoryConsumptionFactor = 2f

    private var needSourceMapRecreation: Boolean = false

    /**
     * There is one blur program per focus mode, each built through SetupInit; doOperation's mode
     * switch decides which one a call uses.
     */
    private val radialBlurProgram by SetupInit { GlProgramRadialBlur() }
    private val linearBlurProgram by SetupInit { GlProgramLinearBlur() }
    private val mirroredBlurProgram by SetupInit { GlProgramMirroredBlur() }
    private val gaussianBlurProgram by SetupInit { GlProgramGaussianBlur() }
    /**
     * updateSourceAsMipMap writes this chain. The first pass of whichever blur method runs then
     * samples it, and that method copies its width, height, padding and lodSteps into the pre-step
     * chain.
     */
    private val sourceVirtualMipMapTexture by SetupInit { GlVirtualMipMapTexture() }
    /**
     * Each blur method renders its first pass into this chain and samples it as the image in its
     * second pass.
     */
    private val preStepVirtualMipMapTexture by SetupInit { GlVirtualMipMapTexture() }
    /**
     * This is the output target. It is resized to the source chain's width and height at the end
     * of updateSourceAsMipMap and is the texture doOperation returns for every mode except
     * NO_FOCUS.
     */
    private val frameBufferTexture by SetupInit { GlFrameBufferTexture() }

    private val showState by stateHandlerResolve<EditorShowState>()
    private val focusSettings by stateHandlerResolve<FocusSettings>()
    private val transformSettings by stateHandlerResolve<TransformSettings>()

    /**
     * Scratch array holding two points as x0, y0, x1, y1. blurMirrored and blurLinear fill it,
     * rotate it in place with a Transformation and pass it as start and end positions. Its
     * contents are only valid until the next of those calls.
     */
    private val dualPositionDummy = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * Obtained once and reused. It is refreshed from showState at the start of each focused
     * doOperation, then read for the level step count and passed as the world rect to
     * setChunkWorldCords.
     */
    private val imageRect = MultiRect.obtain()

    /**
     * Fills the source chain one level at a time. For each level it requests the source at
     * sampling 2^lod over the requested region grown by that level's padding, draws the result
     * into the level's framebuffer, and stores the level size and padding in lodRectValues.
     * imageRect must already hold the current image rect. The method also resizes
     * frameBufferTexture to the finished chain's size.
     */
    private fun updateSourceAsMipMap(requested: Requested): GlVirtualMipMapTexture {
        val request = Request.generateSourceRequest(requested)

        // This is the largest blur radius in requested pixels. For example, with a shorter side of
        // 2000 and sourceSample 1: 2000 / 1 / 20 = 100.
        val maxSampleSize = (minOf(imageRect.width, imageRect.height) / requested.sourceSample / MAX_BLUR_RADIUS_DIVIDER)
        // This finds how many halvings let EXPORT_BLUR_STEPS texels of padding reach that radius.
        // Continuing the example: 100 / 5 = 20, log2(20) ≈ 4.32, ceil gives 5, and 5 texels at
        // sampling 2^5 span 160 pixels, which is at least 100.
        val minLodSteps = ceil(
            log2(
                maxSampleSize.toFloat() / EXPORT_BLUR_STEPS
            )
        ).toInt()

        val sourceMipMap = sourceVirtualMipMapTexture

        // Sampling is held at 1 while offset, lodSteps, lodCount and the virtual size are
        // assigned; the real ratio between region and request is set only after them.
        sourceMipMap.samplingX = 1f
        sourceMipMap.samplingY = 1f

        val imageWidth = requested.width
        val imageHeight = requested.height
        val requestedRegion = requested.region
        // Preview uses one level step and no padding, so each level is a plain halving of the
        // image. Export uses the computed step count and EXPORT_BLUR_STEPS texels of border on
        // each side.
        val lodSteps = if (requested.isPreviewMode) 1 else minLodSteps
        val extend = if (!requested.isPreviewMode) EXPORT_BLUR_STEPS else 0
        sourceMipMap.offset = extend
        // The level count below is ceil(log2((longer side + extend * 2^lodSteps) / (maxTextureSize
        // / 2))) + 1, under the existing cap. For example, longer side 4000, extend 5, lodSteps 5
        // and maxTextureSize 4096 give 4160 / 2048 ≈ 2.03, log2 ≈ 1.02, ceil 2, so 3 levels.
        sourceMipMap.lodSteps = lodSteps
        // Limit the mip map to at most 8 levels.
        sourceMipMap.lodCount = butMax(8, ceil(log2(
            butMin(
                (imageWidth.coerceAtLeast(imageHeight) + extend * (1 shl lodSteps)) /
                        (GlTexture.maxTextureSize / 2.0),
                1.0
            )
        )).toInt() + 1)

        sourceMipMap.virtualWidth = imageWidth
        sourceMipMap.virtualHeight = imageHeight

        // This is true when more level steps are wanted than levels exist. The last level then
        // gets padding scaled by the missing halvings. With extend 5, lodSteps 5 and lodCount 3,
        // lod 2 gets 5 * 2^(5-2) = 40 texels. At sampling 4 that is 160 source pixels, the same
        // reach as extend * 2^lodSteps.
        val lastLodAdjusted = lodSteps > sourceMipMap.lodCount

        // This is the ratio of region units to requested pixels, used below to turn texel padding
        // into a region margin. For example, a region 8000 wide requested at 4000 gives 2.
        sourceMipMap.samplingX = requestedRegion.width() / imageWidth.toFloat()
        sourceMipMap.samplingY = requestedRegion.height() / imageHeight.toFloat()

        for (lod in 0 until sourceMipMap.lodCount) {
            // Each level doubles the sampling, 1, 2, 4 and so on, so its image content is half the
            // size of the previous level's.
            val sourceSample = 1 shl lod
            val stepOffset: Int
            val lastLod = lastLodAdjusted && lod == sourceMipMap.lodCount - 1
            stepOffset = if (lastLod) {
                extend * (1 shl (lodSteps - lod))
            } else {
                extend
            }

            // The level size is the image at this sampling plus padding on both sides. For
            // example, width 4000 at lod 1 with padding 5 gives 2000 + 10 = 2010.
            val xRes = butMin(stepOffset * 2 + (imageWidth / sourceSample), 1) // make sure the size is not zero
            val yRes = butMin(stepOffset * 2 + (imageHeight / sourceSample), 1) // make sure the size is not zero

            // lodRectValues holds four ints per level, in this order: width, height, padding and
            // twice the padding.
            val writeOffset = lod * 4
            sourceMipMap.lodRectValues[writeOffset + 0] = xRes
            sourceMipMap.lodRectValues[writeOffset + 1] = yRes
            sourceMipMap.lodRectValues[writeOffset + 2] = stepOffset
            sourceMipMap.lodRectValues[writeOffset + 3] = 2 * stepOffset

            val frameBuffer = sourceMipMap.frameBuffers[lod]

            // A chain with a single level gets GL_LINEAR_MIPMAP_LINEAR, the extra-padded last
            // level of a longer chain gets GL_LINEAR_MIPMAP_NEAREST, and every other level uses
            // plain GL_LINEAR.
            if (sourceMipMap.lodCount == 1) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_LINEAR)
            } else if (lastLod) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_NEAREST)
            } else {
                frameBuffer.setBehave(GLES30.GL_LINEAR)
            }

            frameBuffer.changeSize(xRes, yRes)

            // A failure while rendering one level is printed and the loop goes on to the next
            // level. The finally block pairs every startRecord with a stopRecord, even when the
            // draw throws.
            try {
                frameBuffer.startRecord(true, 0)
                val stepInfo = GlVirtualMipMapTexture.StepInfo.obtain()
                stepInfo.xRes = xRes
                stepInfo.yRes = yRes

                // The padding in source pixels is the texel padding times this level's sampling,
                // equal on all four sides. For example, 5 texels at lod 1 give 10 pixels.
                stepInfo.offsetTop = stepOffset * sourceSample
                stepInfo.offsetLeft = stepInfo.offsetTop
                stepInfo.offsetRight = stepInfo.offsetTop
                stepInfo.offsetBottom = stepInfo.offsetTop

                stepInfo.sourceSample = sourceSample

                // The padding is expressed as a fraction of the level size on each axis; in the
                // 2010-wide example the left and right fractions are 5 / 2010 ≈ 0.0025.
                var offset = stepOffset / yRes.toFloat()
                stepInfo.relativeOffsetTop = offset
                offset = stepOffset / xRes.toFloat()
                stepInfo.relativeOffsetLeft = offset
                stepInfo.relativeOffsetRight = offset
                stepInfo.relativeOffsetBottom = stepInfo.relativeOffsetTop

                // The region is grown by the padding, converted to region units, so the border
                // texels are filled from image content around the region. For example, 10 pixels
                // of padding at sampling 2 add 20 on each side.
                if (requestedRegion != null) {
                    val region: MultiRect = stepInfo.region
                    region.set(requestedRegion)
                    region.addMargin(
                        stepInfo.offsetLeft * sourceMipMap.samplingX,
                        stepInfo.offsetTop * sourceMipMap.samplingY,
                        stepInfo.offsetRight * sourceMipMap.samplingX,
                        stepInfo.offsetBottom * sourceMipMap.samplingY
                    )
                }

                // The same request object serves every level; only its region and its sampling
                // change per level.
                val sourceRequest =
                    request.setRegion(stepInfo.region).setSourceSampling(stepInfo.sourceSample.toFloat())

                val source = requestSourceAsTexture(sourceRequest)

                // The level is filled by drawing the fetched source through the chain's own shape
                // and copy program; the cast gives access to setUniformImage.
                val mipMapShape = sourceMipMap.mipMapShape
                val copyProgram = sourceMipMap.copyProgram
                mipMapShape.enable(copyProgram)

                (copyProgram as GlProgramShapeDraw).setUniformImage(source)

                mipMapShape.draw()
                mipMapShape.disable()


                stepInfo.recycle()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
        }

        // Slots from lodCount up to index 7 receive the last real level's four values, so all 8
        // slots of lodRectValues hold data. With 3 levels, slot 2 is copied into slots 3 to 7.
        if (sourceMipMap.lodCount < 8) {
            for (lod in sourceMipMap.lodCount until 8) {
                val writeOffset = lod * 4
                val readOffset = (sourceMipMap.lodCount - 1) * 4
                sourceMipMap.lodRectValues[writeOffset + 0] =
                    sourceMipMap.lodRectValues[readOffset + 0]
                sourceMipMap.lodRectValues[writeOffset + 1] =
                    sourceMipMap.lodRectValues[readOffset + 1]
                sourceMipMap.lodRectValues[writeOffset + 2] =
                    sourceMipMap.lodRectValues[readOffset + 2]
                sourceMipMap.lodRectValues[writeOffset + 3] =
                    sourceMipMap.lodRectValues[readOffset + 3]
            }
        }


        // The request goes back to its pool only after the loop, because every level derives its
        // source request from it.
        request.recycle()

        // The output matches the chain's width and height, so each blur method's second pass
        // writes at the chain's resolution.
        frameBufferTexture.changeSize(sourceMipMap.width, sourceMipMap.height)
        return sourceMipMap
    }

    /**
     * For NO_FOCUS this returns the source texture unchanged. Otherwise it builds the source
     * chain, maps the focus settings into image space and runs the active mode's blur method.
     * Every focused call returns the same frameBufferTexture object, whose contents the next
     * focused call overwrites.
     */
    override fun doOperation(requested: Requested): GlTexture {
        val focusMode = focusSettings.focusMode
        if (focusMode == FocusSettings.MODE.NO_FOCUS) {
            // Without focus, only a source request is generated, fetched and recycled; the mip
            // chains and blur programs are left untouched.
            val request = Request.generateSourceRequest(requested)
            val sourceTexture = requestSourceAsTexture(request)
            request.recycle()

            return sourceTexture
        }

        // updateSourceAsMipMap reads imageRect for its step count and the blur methods pass it to
        // setChunkWorldCords, so it has to hold the current image rect before both.
        this.imageRect.set(showState.imageRect)

        // The returned chain is the sourceVirtualMipMapTexture field itself, and the blur methods
        // read that field directly.
        updateSourceAsMipMap(requested)

        // A pooled vector that turns the relative focus position, radii and angle into source
        // coordinates. The blur methods read its positions, sizes and rotation, and it is recycled
        // once the mode's method returns.
        val scaleContext = TransformedVector.obtain()

        // The image transformation and the image rect size set up the context's mapping; the
        // matrix is recycled right after that call.
        val settingsMatrix = transformSettings.obtainImageTransformation()
        scaleContext.updateTransformation(
            settingsMatrix,
            imageRect.width(),
            imageRect.height()
        )
        settingsMatrix.recycle()

        scaleContext.setRelativeSource(
            focusSettings.focusX,
            focusSettings.focusY,
            focusSettings.focusInnerRadius,
            focusSettings.focusOuterRadius,
            focusSettings.focusAngle
        )

        // Map the blurring to the output image size and make the blurring independent
        // from the crop resolution.
        val blurRadius =
            (minOf(imageRect.width(), imageRect.height()) / MAX_BLUR_RADIUS_DIVIDER) * focusSettings.intensity + 1

        // Every branch renders into frameBufferTexture. For example, a shorter side of 2000 with
        // intensity 0.5 gives a blurRadius of 100 * 0.5 + 1 = 51. Gaussian takes no focus
        // geometry, so it gets no scale context.
        when (focusMode) {
            FocusSettings.MODE.RADIAL -> this.blurRadial(
                blurRadius,
                requested.region,
                scaleContext
            )
            FocusSettings.MODE.LINEAR -> this.blurLinear(
                blurRadius,
                requested.region,
                scaleContext
            )
            FocusSettings.MODE.MIRRORED -> blurMirrored(
                blurRadius,
                requested.region,
                scaleContext
            )
            FocusSettings.MODE.GAUSSIAN -> blurGaussian(blurRadius, requested.region)
            // NO_FOCUS has already returned earlier in this method, so this branch exists only to
            // make the when exhaustive.
            FocusSettings.MODE.NO_FOCUS -> throw IllegalStateException()
        }
        scaleContext.recycle()

        // The same object is returned for every mode that blurs.
        return frameBufferTexture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /**
     * A two-pass blur with no focus shape. The first pass blurs each level of the source chain
     * into the matching level of the pre-step chain; the second pass blurs the pre-step chain into
     * frameBufferTexture with the x step negated. updateSourceAsMipMap must already have run for
     * the same request.
     */
    protected fun blurGaussian(
        blurRadius: Float,
        regionRect: MultiRect
    ) {
        val sourceTexture = sourceVirtualMipMapTexture
        val textureRect = regionRect

        val shader = gaussianBlurProgram

        // The program is configured for a virtual texture with as many levels as the source chain,
        // and is bound before any of its uniforms are set.
        shader.setProgramConfig(
            false,
            VirtualTextureType.TEXTURE_CHOICE,
            sourceVirtualMipMapTexture.lodCount
        )
        shader.use()
        // The program receives the requested region, the whole image rect and the chain's width
        // and height.
        shader.setChunkWorldCords(
            textureRect,
            imageRect,
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )

        shader.setUniformTexSize(
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )
        shader.setUniformBlurRadius(blurRadius)


        // Pre create the blur step
        val preStepVirtualMipMapTexture = preStepVirtualMipMapTexture
        // The pre-step chain takes the source chain's padding and lodSteps and uses its width and
        // height as its virtual size. The level layout below repeats the arithmetic of
        // updateSourceAsMipMap.
        val virtualWidth = sourceVirtualMipMapTexture.width
        val virtualHeight = sourceVirtualMipMapTexture.height
        val extend = sourceVirtualMipMapTexture.offset
        val lodSteps = sourceVirtualMipMapTexture.lodSteps
        preStepVirtualMipMapTexture.offset = extend
        preStepVirtualMipMapTexture.lodSteps = lodSteps
        // Limit the mip map to at most 8 levels.
        preStepVirtualMipMapTexture.lodCount = butMax(8, ceil(log2(
            butMin(
                (virtualWidth.coerceAtLeast(virtualHeight) + extend * (1 shl lodSteps)) /
                        (GlTexture.maxTextureSize / 2.0),
                1.0
            )
        )).toInt() + 1)

        preStepVirtualMipMapTexture.virtualWidth = virtualWidth
        preStepVirtualMipMapTexture.virtualHeight = virtualHeight

        // The same rule as for the source chain applies: the last level gets extra padding when
        // lodSteps exceeds the level count.
        val lastLodAdjusted = lodSteps > preStepVirtualMipMapTexture.lodCount

        for (lod in 0 until preStepVirtualMipMapTexture.lodCount) {
            val sourceSample = 1 shl lod
            val stepOffset: Int
            val lastLod = lastLodAdjusted && lod == preStepVirtualMipMapTexture.lodCount - 1
            stepOffset = if (lastLod) {
                extend * (1 shl (lodSteps - lod))
            } else {
                extend
            }

            // The level size is computed exactly as for the source chain, from this chain's
            // virtual width and height.
            val xRes = butMin(stepOffset * 2 + (virtualWidth / sourceSample), 1) // make sure the size is not zero
            val yRes = butMin(stepOffset * 2 + (virtualHeight / sourceSample), 1) // make sure the size is not zero

            val writeOffset = lod * 4
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] = xRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] = yRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] = stepOffset
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] = 2 * stepOffset

            val frameBuffer = preStepVirtualMipMapTexture.frameBuffers[lod]

            // The filter choice follows the same three cases as the source chain.
            if (preStepVirtualMipMapTexture.lodCount == 1) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_LINEAR)
            } else if (lastLod) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_NEAREST)
            } else {
                frameBuffer.setBehave(GLES30.GL_LINEAR)
            }

            frameBuffer.changeSize(xRes, yRes)

            // Rendering errors for a level are printed, and the framebuffer recording is always
            // stopped before the next level.
            try {
                frameBuffer.startRecord(true, 0)
                val stepInfo = GlVirtualMipMapTexture.StepInfo.obtain()
                stepInfo.xRes = xRes
                stepInfo.yRes = yRes

                stepInfo.offsetTop = stepOffset * sourceSample
                stepInfo.offsetLeft = stepInfo.offsetTop
                stepInfo.offsetRight = stepInfo.offsetTop
                stepInfo.offsetBottom = stepInfo.offsetTop

                stepInfo.sourceSample = sourceSample

                var offset = stepOffset / yRes.toFloat()
                stepInfo.relativeOffsetTop = offset
                offset = stepOffset / xRes.toFloat()
                stepInfo.relativeOffsetLeft = offset
                stepInfo.relativeOffsetRight = offset
                stepInfo.relativeOffsetBottom = stepInfo.relativeOffsetTop

                // The program receives this level's padding fractions, which match the border that
                // was sized into the level's framebuffer.
                shader.setOffset(
                    stepInfo.relativeOffsetLeft,
                    stepInfo.relativeOffsetTop,
                    stepInfo.relativeOffsetRight,
                    stepInfo.relativeOffsetBottom
                )

                // The first pass uses the positive step on both axes.
                shader.setUniformDelta(DELTA, DELTA)

                shader.setUniformImage(sourceTexture)
                shader.blitToViewPort()


                stepInfo.recycle()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
        }


        // The unused slots up to 8 are padded with the last level's values, just as the source
        // chain's are.
        if (preStepVirtualMipMapTexture.lodCount < 8) {
            for (lod in preStepVirtualMipMapTexture.lodCount until 8) {
                val writeOffset = lod * 4
                val readOffset = (preStepVirtualMipMapTexture.lodCount - 1) * 4
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 0]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 1]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 2]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 3]
            }
        }

        // Draw mip map twice to smooth it
        try {
            // The offsets are reset to zero for the output target, the pre-step chain becomes the
            // input image, and the x step flips to -DELTA.
            frameBufferTexture.startRecord(true, 0)

            shader.setOffset(0f, 0f, 0f, 0f)

            shader.setUniformImage(preStepVirtualMipMapTexture)
            shader.setUniformDelta(-DELTA, DELTA)
            shader.blitToViewPort()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }


    }

    /**
     * A two-pass blur around a focus centre. Besides radius and texture size, the program receives
     * the centre position, a size taken from the context's sourceWidth, and a gradient size equal
     * to sourceHeight minus sourceWidth. The passes then run as in blurGaussian.
     */
    protected fun blurRadial(
        blurRadius: Float,
        regionRect: MultiRect,
        scaleContext: TransformedVector
    ) {
        val sourcePositionX = scaleContext.sourcePositionX
        val sourcePositionY = scaleContext.sourcePositionY
        val size = scaleContext.sourceWidth
        // For example, sourceWidth 200 and sourceHeight 500 give a gradient size of 300.
        val gradientSize = scaleContext.sourceHeight - scaleContext.sourceWidth

        val sourceTexture = sourceVirtualMipMapTexture
        val textureRect = regionRect

        val shader = radialBlurProgram

        // The configuration and binding come first; all of the uniforms below are set on this
        // bound program.
        shader.setProgramConfig(
            false,
            VirtualTextureType.TEXTURE_CHOICE,
            sourceVirtualMipMapTexture.lodCount
        )
        shader.use()
        shader.setChunkWorldCords(
            textureRect,
            imageRect,
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )

        shader.setUniformTexSize(
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )
        shader.setUniformBlurRadius(blurRadius)
        shader.setUniformSize(size)
        shader.setUniformGradientSize(gradientSize)
        shader.setUniformStartPosition(sourcePositionX, sourcePositionY)

        // Pre create the blur step
        val preStepVirtualMipMapTexture = preStepVirtualMipMapTexture
        // The pre-step chain is laid out from the source chain's width, height, padding and
        // lodSteps, so its level table lines up with the source levels.
        val virtualWidth = sourceVirtualMipMapTexture.width
        val virtualHeight = sourceVirtualMipMapTexture.height
        val extend = sourceVirtualMipMapTexture.offset
        val lodSteps = sourceVirtualMipMapTexture.lodSteps
        preStepVirtualMipMapTexture.offset = extend
        preStepVirtualMipMapTexture.lodSteps = lodSteps
        // Limit the mip map to at most 8 levels.
        preStepVirtualMipMapTexture.lodCount = butMax(8, ceil(log2(
            butMin(
                (virtualWidth.coerceAtLeast(virtualHeight) + extend * (1 shl lodSteps)) /
                        (GlTexture.maxTextureSize / 2.0),
                1.0
            )
        )).toInt() + 1)

        preStepVirtualMipMapTexture.virtualWidth = virtualWidth
        preStepVirtualMipMapTexture.virtualHeight = virtualHeight

        // The last level gets extra padding only when more steps were requested than there are
        // levels.
        val lastLodAdjusted = lodSteps > preStepVirtualMipMapTexture.lodCount

        for (lod in 0 until preStepVirtualMipMapTexture.lodCount) {
            val sourceSample = 1 shl lod
            val stepOffset: Int
            val lastLod = lastLodAdjusted && lod == preStepVirtualMipMapTexture.lodCount - 1
            stepOffset = if (lastLod) {
                extend * (1 shl (lodSteps - lod))
            } else {
                extend
            }

            // Each level is the virtual size at this sampling plus its padding on both sides.
            val xRes = butMin(stepOffset * 2 + (virtualWidth / sourceSample), 1) // make sure the size is not zero
            val yRes = butMin(stepOffset * 2 + (virtualHeight / sourceSample), 1) // make sure the size is not zero

            val writeOffset = lod * 4
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] = xRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] = yRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] = stepOffset
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] = 2 * stepOffset

            val frameBuffer = preStepVirtualMipMapTexture.frameBuffers[lod]

            // A single level gets the mipmapped linear filter, a padded last level gets
            // nearest-mipmap filtering, and all other levels use GL_LINEAR.
            if (preStepVirtualMipMapTexture.lodCount == 1) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_LINEAR)
            } else if (lastLod) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_NEAREST)
            } else {
                frameBuffer.setBehave(GLES30.GL_LINEAR)
            }

            frameBuffer.changeSize(xRes, yRes)

            // A level that throws is skipped after the stack trace is printed, and the finally
            // block always stops its recording.
            try {
                frameBuffer.startRecord(true, 0)
                val stepInfo = GlVirtualMipMapTexture.StepInfo.obtain()
                stepInfo.xRes = xRes
                stepInfo.yRes = yRes

                stepInfo.offsetTop = stepOffset * sourceSample
                stepInfo.offsetLeft = stepInfo.offsetTop
                stepInfo.offsetRight = stepInfo.offsetTop
                stepInfo.offsetBottom = stepInfo.offsetTop

                stepInfo.sourceSample = sourceSample

                var offset = stepOffset / yRes.toFloat()
                stepInfo.relativeOffsetTop = offset
                offset = stepOffset / xRes.toFloat()
                stepInfo.relativeOffsetLeft = offset
                stepInfo.relativeOffsetRight = offset
                stepInfo.relativeOffsetBottom = stepInfo.relativeOffsetTop


                // The relative padding is passed so that the program accounts for this level's
                // border.
                shader.setOffset(
                    stepInfo.relativeOffsetLeft,
                    stepInfo.relativeOffsetTop,
                    stepInfo.relativeOffsetRight,
                    stepInfo.relativeOffsetBottom
                )

                // Each level of the first pass samples the full source chain with the positive
                // step.
                shader.setUniformImage(sourceTexture)
                shader.setUniformDelta(DELTA, DELTA)
                shader.blitToViewPort()


                stepInfo.recycle()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
        }


        // Copying the last level into the free slots keeps all 8 table entries filled.
        if (preStepVirtualMipMapTexture.lodCount < 8) {
            for (lod in preStepVirtualMipMapTexture.lodCount until 8) {
                val writeOffset = lod * 4
                val readOffset = (preStepVirtualMipMapTexture.lodCount - 1) * 4
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 0]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 1]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 2]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 3]
            }
        }

        // Draw mip map twice to smooth it
        try {
            // The second pass writes into the output buffer without offsets, using the pre-step
            // chain and the flipped x step.
            frameBufferTexture.startRecord(true, 0)

            shader.setOffset(0f, 0f, 0f, 0f)

            shader.setUniformImage(preStepVirtualMipMapTexture)
            shader.setUniformDelta(-DELTA, DELTA)
            shader.blitToViewPort()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }


    }


    /**
     * Builds a line through the focus centre from two points placed 1000 units to its left and
     * right, rotated about the centre by sourceRotation. It passes them as start and end
     * positions, together with size and gradient size. The two render passes then follow the same
     * pattern as the other modes.
     */
    protected fun blurMirrored(

        blurRadius: Float,
        regionRect: MultiRect,
        scaleContext: TransformedVector
    ) {
        val sourcePositionX = scaleContext.sourcePositionX
        val sourcePositionY = scaleContext.sourcePositionY
        val sourceRotation = scaleContext.sourceRotation
        val size = scaleContext.sourceWidth
        val gradientSize = scaleContext.sourceHeight - scaleContext.sourceWidth

        // For example, a centre of (500, 300) with rotation 0 gives points (-500, 300) and (1500,
        // 300); a rotation turns this segment about the centre.
        dualPositionDummy[0] = sourcePositionX - 1_000f
        dualPositionDummy[1] = sourcePositionY
        dualPositionDummy[2] = sourcePositionX + 1_000f
        dualPositionDummy[3] = sourcePositionY
        // The pooled Transformation is recycled right after mapping; dualPositionDummy now holds
        // the rotated points.
        val transform = Transformation.obtain()
        transform.setRotate(sourceRotation, sourcePositionX, sourcePositionY)
        transform.mapPoints(dualPositionDummy)
        transform.recycle()

        val sourceTexture = sourceVirtualMipMapTexture
        val textureRect = regionRect

        val shader = mirroredBlurProgram

        // The program has to be configured and bound before the start and end positions below are
        // uploaded.
        shader.setProgramConfig(
            false,
            VirtualTextureType.TEXTURE_CHOICE,
            sourceVirtualMipMapTexture.lodCount
        )
        shader.use()
        shader.setChunkWorldCords(
            textureRect,
            imageRect,
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )

        shader.setUniformTexSize(
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )
        shader.setUniformBlurRadius(blurRadius)
        shader.setUniformSize(size)
        shader.setUniformGradientSize(gradientSize)
        // Both points come from the rotated scratch array, so they always lie on opposite sides of
        // the centre.
        shader.setUniformStartPosition(dualPositionDummy[0], dualPositionDummy[1])
        shader.setUniformEndPosition(dualPositionDummy[2], dualPositionDummy[3])

        // Pre create the blur step
        val preStepVirtualMipMapTexture = preStepVirtualMipMapTexture
        // The pre-step chain reuses the source chain's width, height, padding and lodSteps.
        val virtualWidth = sourceVirtualMipMapTexture.width
        val virtualHeight = sourceVirtualMipMapTexture.height
        val extend = sourceVirtualMipMapTexture.offset
        val lodSteps = sourceVirtualMipMapTexture.lodSteps
        preStepVirtualMipMapTexture.offset = extend
        preStepVirtualMipMapTexture.lodSteps = lodSteps
        // Limit the mip map to at most 8 levels.
        preStepVirtualMipMapTexture.lodCount = butMax(8, ceil(log2(
            butMin(
                (virtualWidth.coerceAtLeast(virtualHeight) + extend * (1 shl lodSteps)) /
                        (GlTexture.maxTextureSize / 2.0),
                1.0
            )
        )).toInt() + 1)

        preStepVirtualMipMapTexture.virtualWidth = virtualWidth
        preStepVirtualMipMapTexture.virtualHeight = virtualHeight

        // Extra padding goes on the last level only when lodSteps is greater than lodCount.
        val lastLodAdjusted = lodSteps > preStepVirtualMipMapTexture.lodCount

        for (lod in 0 until preStepVirtualMipMapTexture.lodCount) {
            val sourceSample = 1 shl lod
            val stepOffset: Int
            val lastLod = lastLodAdjusted && lod == preStepVirtualMipMapTexture.lodCount - 1
            stepOffset = if (lastLod) {
                extend * (1 shl (lodSteps - lod))
            } else {
                extend
            }

            // Level width and height are the sampled virtual size plus twice the padding.
            val xRes = butMin(stepOffset * 2 + (virtualWidth / sourceSample), 1) // make sure the size is not zero
            val yRes = butMin(stepOffset * 2 + (virtualHeight / sourceSample), 1) // make sure the size is not zero

            val writeOffset = lod * 4
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] = xRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] = yRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] = stepOffset
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] = 2 * stepOffset

            val frameBuffer = preStepVirtualMipMapTexture.frameBuffers[lod]

            // The filter is chosen by the same three cases used for every chain in this class.
            if (preStepVirtualMipMapTexture.lodCount == 1) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_LINEAR)
            } else if (lastLod) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_NEAREST)
            } else {
                frameBuffer.setBehave(GLES30.GL_LINEAR)
            }

            frameBuffer.changeSize(xRes, yRes)

            // Errors are printed per level, and stopRecord in the finally block always runs.
            try {
                frameBuffer.startRecord(true, 0)
                val stepInfo = GlVirtualMipMapTexture.StepInfo.obtain()
                stepInfo.xRes = xRes
                stepInfo.yRes = yRes

                stepInfo.offsetTop = stepOffset * sourceSample
                stepInfo.offsetLeft = stepInfo.offsetTop
                stepInfo.offsetRight = stepInfo.offsetTop
                stepInfo.offsetBottom = stepInfo.offsetTop

                stepInfo.sourceSample = sourceSample

                var offset = stepOffset / yRes.toFloat()
                stepInfo.relativeOffsetTop = offset
                offset = stepOffset / xRes.toFloat()
                stepInfo.relativeOffsetLeft = offset
                stepInfo.relativeOffsetRight = offset
                stepInfo.relativeOffsetBottom = stepInfo.relativeOffsetTop

                // The padding fractions given to the program match this level's border.
                shader.setOffset(
                    stepInfo.relativeOffsetLeft,
                    stepInfo.relativeOffsetTop,
                    stepInfo.relativeOffsetRight,
                    stepInfo.relativeOffsetBottom
                )

                shader.setUniformDelta(DELTA, DELTA)

                shader.setUniformImage(sourceTexture)
                shader.blitToViewPort()


                stepInfo.recycle()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
        }


        // The free slots of lodRectValues receive the last level's rectangle.
        if (preStepVirtualMipMapTexture.lodCount < 8) {
            for (lod in preStepVirtualMipMapTexture.lodCount until 8) {
                val writeOffset = lod * 4
                val readOffset = (preStepVirtualMipMapTexture.lodCount - 1) * 4
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 0]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 1]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 2]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 3]
            }
        }

        // Draw mip map twice to smooth it
        try {
            // The final pass writes into frameBufferTexture with zero offsets, a negated x step
            // and the pre-step chain as input.
            frameBufferTexture.startRecord(true, 0)

            shader.setOffset(0f, 0f, 0f, 0f)

            shader.setUniformDelta(-DELTA, DELTA)
            shader.setUniformImage(preStepVirtualMipMapTexture)
            shader.blitToViewPort()
        } catch (ex: Exception) {

            ex.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }
    }


    /**
     * A two-pass blur along a direction. The start point is the focus centre and the end point
     * lies gradientSize above it, and both are rotated about the centre by sourceRotation. Unlike
     * the radial and mirrored modes, no size uniform is set here.
     */
    protected fun blurLinear(
        blurRadius: Float,
        regionRect: MultiRect,
        scaleContext: TransformedVector
    ) {
        val sourcePositionX = scaleContext.sourcePositionX
        val sourcePositionY = scaleContext.sourcePositionY
        val sourceRotation = scaleContext.sourceRotation
        val gradientSize = scaleContext.sourceHeight - scaleContext.sourceWidth

        // For example, a centre of (400, 600) with sourceHeight - sourceWidth = 200 and rotation 0
        // gives start (400, 600) and end (400, 400).
        dualPositionDummy[0] = sourcePositionX
        dualPositionDummy[1] = sourcePositionY
        dualPositionDummy[2] = sourcePositionX
        dualPositionDummy[3] = sourcePositionY - gradientSize

        // Rotating about the centre leaves the start point in place and turns only the end point.
        val transform = Transformation.obtain()
        transform.setRotate(sourceRotation, sourcePositionX, sourcePositionY)
        transform.mapPoints(dualPositionDummy)
        transform.recycle()

        val sourceTexture = sourceVirtualMipMapTexture
        val textureRect = regionRect

        val shader = linearBlurProgram
        // The program is configured with the source chain's level count and bound before the
        // uniforms are set.
        shader.setProgramConfig(
            false,
            VirtualTextureType.TEXTURE_CHOICE,
            sourceVirtualMipMapTexture.lodCount
        )

        shader.use()
        shader.setChunkWorldCords(
            textureRect,
            imageRect,
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )

        shader.setUniformTexSize(
            sourceVirtualMipMapTexture.width,
            sourceVirtualMipMapTexture.height
        )


        shader.setUniformBlurRadius(blurRadius)


        // Both points are read from the scratch array after rotation.
        shader.setUniformStartPosition(dualPositionDummy[0], dualPositionDummy[1])
        shader.setUniformEndPosition(dualPositionDummy[2], dualPositionDummy[3])

        // Pre create the blur step
        val preStepVirtualMipMapTexture = preStepVirtualMipMapTexture
        // The pre-step chain is sized like the source chain so that their level tables agree.
        val virtualWidth = sourceVirtualMipMapTexture.width
        val virtualHeight = sourceVirtualMipMapTexture.height
        val extend = sourceVirtualMipMapTexture.offset
        val lodSteps = sourceVirtualMipMapTexture.lodSteps
        preStepVirtualMipMapTexture.offset = extend
        preStepVirtualMipMapTexture.lodSteps = lodSteps
        // Limit the mip map to at most 8 levels.
        preStepVirtualMipMapTexture.lodCount = butMax(8, ceil(log2(
            butMin(
                (virtualWidth.coerceAtLeast(virtualHeight) + extend * (1 shl lodSteps)) /
                        (GlTexture.maxTextureSize / 2.0),
                1.0
            )
        )).toInt() + 1)

        preStepVirtualMipMapTexture.virtualWidth = virtualWidth
        preStepVirtualMipMapTexture.virtualHeight = virtualHeight

        // The last-level padding rule is the same as in updateSourceAsMipMap.
        val lastLodAdjusted = lodSteps > preStepVirtualMipMapTexture.lodCount

        for (lod in 0 until preStepVirtualMipMapTexture.lodCount) {
            val sourceSample = 1 shl lod
            val stepOffset: Int
            val lastLod = lastLodAdjusted && lod == preStepVirtualMipMapTexture.lodCount - 1
            stepOffset = if (lastLod) {
                extend * (1 shl (lodSteps - lod))
            } else {
                extend
            }

            // Each level is the virtual size halved lod times, plus the padding on both sides.
            val xRes = butMin(stepOffset * 2 + (virtualWidth / sourceSample), 1) // make sure the size is not zero
            val yRes = butMin(stepOffset * 2 + (virtualHeight / sourceSample), 1) // make sure the size is not zero

            val writeOffset = lod * 4
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] = xRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] = yRes
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] = stepOffset
            preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] = 2 * stepOffset

            val frameBuffer = preStepVirtualMipMapTexture.frameBuffers[lod]

            // A single level, the padded last level and all other levels each get their own
            // filter.
            if (preStepVirtualMipMapTexture.lodCount == 1) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_LINEAR)
            } else if (lastLod) {
                frameBuffer.setBehave(GLES30.GL_LINEAR_MIPMAP_NEAREST)
            } else {
                frameBuffer.setBehave(GLES30.GL_LINEAR)
            }

            frameBuffer.changeSize(xRes, yRes)

            // A failed level is printed and skipped; its recording is still stopped in the finally
            // block.
            try {
                frameBuffer.startRecord(true, 0)
                val stepInfo = GlVirtualMipMapTexture.StepInfo.obtain()
                stepInfo.xRes = xRes
                stepInfo.yRes = yRes

                stepInfo.offsetTop = stepOffset * sourceSample
                stepInfo.offsetLeft = stepInfo.offsetTop
                stepInfo.offsetRight = stepInfo.offsetTop
                stepInfo.offsetBottom = stepInfo.offsetTop

                stepInfo.sourceSample = sourceSample

                var offset = stepOffset / yRes.toFloat()
                stepInfo.relativeOffsetTop = offset
                offset = stepOffset / xRes.toFloat()

                stepInfo.relativeOffsetLeft = offset
                stepInfo.relativeOffsetRight = offset
                stepInfo.relativeOffsetBottom = stepInfo.relativeOffsetTop

                // The program is told this level's relative border.
                shader.setOffset(
                    stepInfo.relativeOffsetLeft,
                    stepInfo.relativeOffsetTop,
                    stepInfo.relativeOffsetRight,
                    stepInfo.relativeOffsetBottom
                )

                // The first pass samples the source chain with the positive step on both axes.
                shader.setUniformDelta(DELTA, DELTA)

                shader.setUniformImage(sourceTexture)
                shader.blitToViewPort()



                stepInfo.recycle()
            } catch (ex: Exception) {

                ex.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
        }


        // The remaining slots up to 8 repeat the last real level.
        if (preStepVirtualMipMapTexture.lodCount < 8) {
            for (lod in preStepVirtualMipMapTexture.lodCount until 8) {
                val writeOffset = lod * 4
                val readOffset = (preStepVirtualMipMapTexture.lodCount - 1) * 4
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 0] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 0]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 1] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 1]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 2] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 2]
                preStepVirtualMipMapTexture.lodRectValues[writeOffset + 3] =
                    preStepVirtualMipMapTexture.lodRectValues[readOffset + 3]
            }
        }

        // Draw mip map twice to smooth it
        try {
            // The second pass uses zero offsets, the flipped x step and the pre-step chain as
            // input, and writes into frameBufferTexture.
            frameBufferTexture.startRecord(true, 0)

            shader.setOffset(0f, 0f, 0f, 0f)
            shader.setUniformDelta(-DELTA, DELTA)

            shader.setUniformImage(preStepVirtualMipMapTexture)
            shader.blitToViewPort()
        } catch (ex: Exception) {

            ex.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }


    }
}
