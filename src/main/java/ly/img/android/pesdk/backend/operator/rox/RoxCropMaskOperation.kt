package ly.img.android.pesdk.backend.operator.rox

import kotlin.math.min
import ly.img.android.opengl.programs.GlProgramCropMask
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * RoxCropMaskOperation used to draw the crop mask with the crop mask color over the image
 *
 */
class RoxCropMaskOperation : RoxGlOperation() {
    override val estimatedMemoryConsumptionFactor: Float = 1f
    // the crop mask shader
    private val cropMaskProgram by SetupInit { GlProgramCropMask() }
    // transform settings
    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    // preview show states
    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    //the frame buffer texture to apply the effect
    private val frameBufferTexture by SetupInit { GlFrameBufferTexture() }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /**
     * define the input and apply the crop mask
     */
    override fun doOperation(requested: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(requested)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        // The request is recycled right after fetching the source and must not be used after this
        // line.
        sourceRequest.recycle()

        // get the aspect configuration data
        val aspectConfig = transformSettings.aspectConfig
        // determine if the crop is masked and the mask should be exported or shown in the preview
        val isCropped = aspectConfig.isMaskedCrop
                && (aspectConfig.shouldExportCropMask()
                || requested.isPreviewMode)

        // Also do not display crop mask in edit mode
        if (!isCropped || transformSettings.isInEditMode) {
            // The source passes through unchanged when the crop is not masked, when the mask is
            // neither exported nor shown in a preview, or while the transform is being edited.
            return sourceTexture
        }

        val fitRect = transformSettings.obtainFitRect(requested.transformation)
        // This is an obtained copy that is recycled after drawing; it is not recycled if an
        // earlier line throws.
        val imageRectF = MultiRect.obtain(showState.imageRectF)

        val x = fitRect.centerX()
        val y = fitRect.centerY()
        // Half of the shorter side of the fit rect, minus half a pixel; for example, a 400 x 300
        // rect gives 300 / 2 - 0.5 = 149.5.
        val size = min(fitRect.width, fitRect.height) / 2f - .5f

        frameBufferTexture.changeSize(sourceTexture)

        try {
            /**
             * Draw image to frame buffer
             */
            frameBufferTexture.startRecord(true, 0)

            /*
                Setup shader input and render the texture.
            */
            cropMaskProgram.setUseDynamicInput(sourceTexture.isExternalTexture)
            //crop Mask program
            val maskProgram = cropMaskProgram
            // Recording is started both here and in the outer block, and each block stops it in
            // its own finally, so every startRecord is matched by a stopRecord.
            try {
                /**
                 * Draw image to frame buffer
                 */
                frameBufferTexture.startRecord(true, 0)

                maskProgram.use()

                maskProgram.setChunkWorldCords(requested.region, imageRectF, frameBufferTexture.width, frameBufferTexture.height)

                /**
                 * Set up uniform
                 */
                maskProgram.setUniformBgColor(transformSettings.cropMaskColor)
                maskProgram.setUniformTexSize(frameBufferTexture.width, frameBufferTexture.height)
                maskProgram.setUniformSize(size)
                // Together with the size, this sets where the mask edge starts and how many units
                // it takes to blend into the mask color.
                maskProgram.setUniformGradientSize(1f)
                maskProgram.setUniformStartPosition(x, y)
                maskProgram.setUniformImage(sourceTexture)

                /**
                 * Blit to viewport
                 */
                maskProgram.blitToViewPort()
            } catch (e: Exception) {
                // Drawing errors are only logged; the frame buffer is still returned below.
                e.printStackTrace()
            } finally {
                frameBufferTexture.stopRecord()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            frameBufferTexture.stopRecord()
        }

        // Recycling happens only after drawing, because setChunkWorldCords reads the copied rect.
        imageRectF.recycle()

        return frameBufferTexture
    }
}
