package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * Determine adjust settings and apply them as effect
 *
 */
class RoxAdjustOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 1f
    // Adjust shader
    private val adjustProgram by SetupInit { GlProgramAdjust() }
    // frame buffer to apply the effect
    private val frameBufferTexture by SetupInit { GlFrameBufferTexture() }
    // Adjust settings
    private val adjustmentSettings: ColorAdjustmentSettings by lazy { stateHandler.getStateModel(ColorAdjustmentSettings::class.java) }
    // color matrix reused for the shader input
    private val colorMatrix = ColorMatrix()

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /*
        Setup the settings and apply them to the gl program
     */
    override fun doOperation(requested: Requested): GlTexture {
        // get the source of the image as texture
        val sourceRequest = Request.generateSourceRequest(requested)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        // The request is only needed to fetch the source, so it goes back to its pool right after
        // and must not be touched again.
        sourceRequest.recycle()

        // Nothing to do if all settings are at their defaults
        if (!adjustmentSettings.hasNonDefaults()) {
            // With no adjustments the source texture itself is returned, so the frame buffer is
            // neither resized nor drawn.
            return sourceTexture
        }

        // change frame buffer size
        frameBufferTexture.changeSize(sourceTexture)

        // A failure while drawing is only logged, and the frame buffer is still returned, with
        // whatever it holds at that point.
        try {
            /**
             * Start drawing
             */
            frameBufferTexture.startRecord(true, 0)

            adjustProgram.use()

            adjustProgram.setUniformImage(sourceTexture)
            adjustProgram.setUniformBlacks(adjustmentSettings.blacks)
            adjustProgram.setUniformWhites(adjustmentSettings.whites)
            adjustProgram.setUniformTemperature(adjustmentSettings.temperature)
            adjustProgram.setUniformGamma(adjustmentSettings.gamma)
            adjustProgram.setUniformShadows(adjustmentSettings.shadow)
            adjustProgram.setUniformHighlights(adjustmentSettings.highlight)
            // The shared colorMatrix field is reset and refilled on every call rather than
            // allocated per frame.
            adjustProgram.setAndroidColorMatrix(setColorMatrixValues(adjustmentSettings, colorMatrix))

            /**
             * Blit to viewport
             */
            adjustProgram.blitToViewPort()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when drawing throws, so recording on the frame buffer is always stopped.
            frameBufferTexture.stopRecord()
        }
        return frameBufferTexture
    }


    /**
     * Set color matrix for brightness, contrast, exposure and saturation
     */
    fun setColorMatrixValues(settings: ColorAdjustmentSettings, colorMatrix: ColorMatrix): ColorMatrix {
        // Reset to identity first, otherwise the matrices would keep stacking onto the previous
        // frame's values.
        colorMatrix.reset()
        val exposure = settings.exposure
        val contrast = settings.contrast
        val saturation = settings.saturation
        val brightness = settings.brightness
        // Apply color changes
        colorMatrix.postConcat(ColorMatrixUtils.generateExposureMatrix(exposure))
        // postConcat applies each matrix after the ones before it, so the order is exposure, then
        // saturation, then contrast, then brightness; changing it changes the result.
        colorMatrix.postConcat(ColorMatrixUtils.generateSaturationMatrix(saturation))
        colorMatrix.postConcat(ColorMatrixUtils.generateContrastMatrix(contrast))
        colorMatrix.postConcat(ColorMatrixUtils.generateBrightnessMatrix(brightness))
        return colorMatrix
    }


    /**
     * get and set settings into the color matrix
     */
    fun createColorMatrix(settings: ColorAdjustmentSettings): ColorMatrix {
        // A fresh matrix is made here, so the shared field used by the shader path is left
        // untouched.
        val colorMatrix = ColorMatrix()
        setColorMatrixValues(settings, colorMatrix)
        return colorMatrix
    }

    /**
     * generate color matrix filter from the color matrix
     */
    fun changePaintColorMatrix(paint: Paint, settings: ColorAdjustmentSettings) {
        // Gives a Paint the same brightness, contrast, exposure and saturation matrix that the GL
        // path uses.
        paint.colorFilter = ColorMatrixColorFilter(createColorMatrix(settings))
    }
}
