/*
 * Draws the source texture through the clarity program into its own frame buffer, using the
 * clarity value of ColorAdjustmentSettings. When that value is 0 it returns the source unchanged.
 * Subclasses can change the strength and the sampling distance by overriding intensity and radius.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Applies the clarity (local contrast) of the [ColorAdjustmentSettings].
 */
open class RoxClarityOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 1f

    private val clarityProgram by SetupInit { GlProgramClarity() }
    private val frameBufferTexture by SetupInit { GlFrameBufferTexture() }
    /**
     * Lazy, so it is read only after the state handler is bound.
     */
    protected val adjustmentSettings: ColorAdjustmentSettings by lazy { stateHandler.getStateModel(ColorAdjustmentSettings::class.java) }

    /** The strength of the effect, 0 leaves the image as it is. */
    protected open val intensity: Float
        get() = adjustmentSettings.clarity

    /** Scales the distance (4 pixels in the clarity shader) that a pixel is compared with. */
    protected open val radius: Float
        get() = CLARITY_RADIUS

    override fun doOperation(requested: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(requested)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        // Recycled right after the texture is fetched, so the request must not be used after this.
        sourceRequest.recycle()

        // Read once so that the zero check and the uniform use the same value.
        val intensity = intensity
        if (intensity == 0f) return sourceTexture

        frameBufferTexture.changeSize(sourceTexture)
        try {
            frameBufferTexture.startRecord(true, 0)
            clarityProgram.use()
            clarityProgram.setUniformImage(sourceTexture)
            clarityProgram.setUniformClarity(intensity)
            // Radius over texture size gives the step in texture coordinates, e.g. 2 / 1000 =
            // 0.002 for a 1000 pixel wide texture; coerceAtLeast(1) keeps a zero size from giving
            // an infinite step.
            clarityProgram.setUniformPixelDimension(
                radius / sourceTexture.textureWidth.coerceAtLeast(1),
                radius / sourceTexture.textureHeight.coerceAtLeast(1)
            )
            // The identity matrix and zero offset leave the colors as they are, apart from the
            // clarity.
            clarityProgram.setUniformColorMatrix(IDENTITY_MATRIX)
            clarityProgram.setUniformColorOffset(0f, 0f, 0f, 0f)
            clarityProgram.blitToViewPort()
        } catch (e: Exception) {
            // A failed draw is only printed, and the frame buffer is still returned with whatever
            // it holds.
            e.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }
        return frameBufferTexture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    companion object {
        private const val CLARITY_RADIUS = 2f
        private val IDENTITY_MATRIX = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )
    }
}
