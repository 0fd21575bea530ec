/*
 * Renders the FilterSettings filter into a frame buffer and returns that buffer, using the LUT,
 * duotone or hatch program that matches the filter's type; any other filter value returns the
 * input untouched. GlOperation.render runs glSetup before the first doOperation and caches the
 * returned texture until the step is dirty or gets a new input. releaseGlContext calls onRelease,
 * so the GL objects are made again on the next render.
 */
package ly.img.android.pesdk.backend.operator.preview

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

/**
 * Applies the filter of the [FilterSettings] (LUT, duotone or hatch) with its intensity to the
 * input texture; without a filter the input is passed on.
 */
open class GlFilterOperation : GlOperation() {

    /**
     * Read lazily because stateHandler is lateinit, so the first doOperation must come after the
     * state handler is bound.
     */
    private val filterSettings: FilterSettings by lazy { stateHandler.getStateModel(FilterSettings::class.java) }

    private var lutProgram: GlProgram3DLut? = null
    private var duoToneProgram: GlProgramDuoTone? = null
    private var hatchProgram: GlProgramHatch? = null
    private var frameBufferTexture: GlFrameBufferTexture? = null
    private var lutTexture: GlImageTexture? = null
    /**
     * The filter whose LUT bitmap lutTexture holds, so the bitmap is loaded only when the filter
     * changes.
     */
    private var lutFilter: FilterAsset? = null

    override fun glSetup() {
        lutProgram = GlProgram3DLut()
        duoToneProgram = GlProgramDuoTone()
        hatchProgram = GlProgramHatch()
        frameBufferTexture = GlFrameBufferTexture()
        lutTexture = GlImageTexture()
        // Cleared along with the fresh lutTexture, so the first LUT filter after setup loads its
        // bitmap again.
        lutFilter = null
    }

    override fun onRelease() {
        lutProgram = null
        duoToneProgram = null
        hatchProgram = null
        frameBufferTexture = null
        lutTexture = null
        lutFilter = null
    }

    override fun doOperation(inputTexture: GlTexture): GlTexture {
        val filter = filterSettings.filter
        // A null filter or any other asset type skips the pass and returns the input as the
        // result.
        if (filter !is LutColorFilterAsset && filter !is DuotoneFilterAsset && filter !is FilterAssetHatch) return inputTexture
        val frameBuffer = frameBufferTexture ?: return inputTexture
        frameBuffer.changeSize(inputTexture)
        try {
            // Recording ends in finally on every path, including the early return of the input
            // below and a thrown exception.
            frameBuffer.startRecord(true, 0)
            when (filter) {
                is LutColorFilterAsset -> {
                    val lut = lutTexture ?: return inputTexture
                    // Compared with equals: the same LUT asset over many frames sets the bitmap
                    // once, and a switch to another asset loads the new one.
                    if (lutFilter != filter) {
                        lut.setBitmap(filter.getLutBitmap())
                        lutFilter = filter
                    }
                    lutProgram?.apply {
                        // The input kind is set before use(), and the uniforms after it, since GL
                        // uniforms go to the program in use.
                        setUseDynamicInput(inputTexture.isExternalTexture)
                        use()
                        setUniformLutTexture(lut)
                        setUniformHTileCount(filter.horizontalTileCount)
                        setUniformVTileCount(filter.verticalTileCount)
                        setUniformIntensity(filterSettings.intensity)
                        setUniformTexRes(filter.textureSize)
                        setUniformImage(inputTexture)
                        blitToViewPort()
                    }
                }
                is DuotoneFilterAsset -> duoToneProgram?.apply {
                    setUseDynamicInput(inputTexture.isExternalTexture)
                    use()
                    setUniformLight(filter.getLightColor())
                    setUniformDark(filter.getDarkColor())
                    setUniformIntensity(filterSettings.intensity)
                    setUniformImage(inputTexture)
                    blitToViewPort()
                }
                is FilterAssetHatch -> hatchProgram?.apply {
                    setUseDynamicInput(inputTexture.isExternalTexture)
                    use()
                    // Hatch spacing scales with the shorter side: a 1200x900 input gives 900 / 60
                    // = 15.
                    setDelta(min(inputTexture.width, inputTexture.height) / 60f)
                    setWidth(inputTexture.width)
                    setHeight(inputTexture.height)
                    setUniformImage(inputTexture)
                    blitToViewPort()
                }
            }
        } catch (e: Exception) {
            // A failed draw is only printed; the frame buffer is still returned below with
            // whatever it holds.
            e.printStackTrace()
        } finally {
            frameBuffer.stopRecord()
        }
        return frameBuffer
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}
