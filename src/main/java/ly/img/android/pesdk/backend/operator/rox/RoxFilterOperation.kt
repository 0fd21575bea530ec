/*
 * Renders the filter currently chosen in FilterSettings onto the source image with OpenGL, or
 * passes the source through when no supported filter is chosen. Each doOperation call first
 * fetches the source texture, then compares the settings' filter with the cached currentFilter and
 * reloads the LUT bitmap only when the filter has changed. When a LUT, duotone or hatch filter is
 * active, the matching shader program draws the source into a framebuffer texture sized like the
 * source, and that framebuffer is returned. glSetup clears the cache, so the next call treats the
 * filter as new.
 */
package ly.img.android.pesdk.backend.operator.rox

import kotlin.math.min
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.filter.DuotoneFilterAsset
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.filter.FilterAssetHatch
import ly.img.android.pesdk.backend.filter.LutColorFilterAsset
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgram3DLut
import ly.img.android.pesdk.backend.opengl.programs.GlProgramDuoTone
import ly.img.android.pesdk.backend.opengl.programs.GlProgramHatch
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Applies the selected filter of the [FilterSettings] (LUT, duotone or hatch) to the source texture.
 */
class RoxFilterOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 1f
    /**
     * Last filter whose resources were prepared; null means no supported filter is active, so the
     * source is passed through.
     */
    private var currentFilter: FilterAsset? = null
    private val filterSettings: FilterSettings by lazy { stateHandler.getStateModel(FilterSettings::class.java) }
    /**
     * The programs, the framebuffer and the LUT texture are each created through SetupInit with
     * their own closure.
     */
    private val lutProgram: GlProgram3DLut by SetupInit(RoxFilterOperationLutProgramClosure2)
    private val hatchProgram: GlProgramHatch by SetupInit(RoxFilterOperationHatchProgramClosure2)
    private val duoToneProgram: GlProgramDuoTone by SetupInit(RoxFilterOperationDuoToneProgramClosure2)
    private val frameBufferTexture: GlFrameBufferTexture by SetupInit(RoxFilterOperationFrameBufferTextureClosure2)
    private val lutTexture: GlImageTexture by SetupInit(RoxFilterOperationLutTextureClosure2)

    /**
     * Resetting the cache forces the next doOperation to treat the filter as changed and reload
     * the LUT bitmap into lutTexture.
     */
    override fun glSetup(): Boolean {
        currentFilter = null
        return true
    }

    override fun doOperation(requested: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(requested)
        val sourceTextureGlSource = requestSourceAsTexture(sourceRequest)
        // The request is recycled as soon as the source texture is obtained, because only the
        // texture is used afterwards.
        sourceRequest.recycle()

        filterSettings.filter.also { newFilter ->
            if (currentFilter != newFilter) {
                currentFilter = newFilter

                when (newFilter) {
                    is LutColorFilterAsset -> {
                        // Only LUT filters need an upload here; hatch and duotone take their
                        // parameters as uniforms on every draw.
                        lutTexture.setBitmap(newFilter.getLutBitmap())
                    }
                    is FilterAssetHatch -> {
                    }
                    is DuotoneFilterAsset -> {
                    }
                    else -> {
                        // Any other filter type leaves the cache null, so the source is returned
                        // unchanged.
                        currentFilter = null
                    }
                }
            }
        }

        if (currentFilter != null) {
            val frameBuffer = frameBufferTexture
            // The framebuffer takes the source's size, so the output has the same dimensions as
            // the input.
            frameBuffer.changeSize(sourceTextureGlSource)

            try {
                frameBuffer.startRecord(clearBuffer = true, clearColor = 0)
                when (val filter = currentFilter) {
                    is LutColorFilterAsset -> {
                        // In every branch the input mode is set from isExternalTexture before
                        // use(), then the uniforms are set and the image is blitted.
                        lutProgram.setUseDynamicInput(sourceTextureGlSource.isExternalTexture)
                        lutProgram.use()
                        lutProgram.setUniformLutTexture(lutTexture)
                        lutProgram.setUniformHTileCount(filter.horizontalTileCount)
                        lutProgram.setUniformVTileCount(filter.verticalTileCount)
                        lutProgram.setUniformIntensity(filterSettings.intensity)
                        lutProgram.setUniformTexRes(filter.textureSize)
                        lutProgram.setUniformImage(sourceTextureGlSource)
                        lutProgram.blitToViewPort()
                    }
                    is DuotoneFilterAsset -> {
                        duoToneProgram.setUseDynamicInput(sourceTextureGlSource.isExternalTexture)
                        duoToneProgram.use()
                        duoToneProgram.setUniformLight(filter.getLightColor())
                        duoToneProgram.setUniformDark(filter.getDarkColor())
                        duoToneProgram.setUniformIntensity(filterSettings.intensity)
                        duoToneProgram.setUniformImage(sourceTextureGlSource)
                        duoToneProgram.blitToViewPort()
                    }
                    is FilterAssetHatch -> {
                        hatchProgram.setUseDynamicInput(sourceTextureGlSource.isExternalTexture)
                        hatchProgram.use()
                        // Hatch spacing scales with the shorter side: a 1200x600 request gives 600
                        // / 60f = 10f.
                        hatchProgram.setDelta(min(requested.width, requested.height) / 60f)
                        hatchProgram.setWidth(requested.width)
                        hatchProgram.setHeight(requested.height)
                        hatchProgram.setUniformImage(sourceTextureGlSource)
                        hatchProgram.blitToViewPort()
                    }
                }
            } catch (e: Exception) {
                // Drawing errors are only printed; recording is still stopped in finally, and the
                // framebuffer is returned.
                e.printStackTrace()
            } finally {
                frameBuffer.stopRecord()
            }
            return frameBufferTexture
        }

        // With no active filter, the unmodified source texture is the result.
        return sourceTextureGlSource
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

}
