package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * The last operation of the preview chain: draws the result of the chain onto the screen
 * surface (frame buffer 0), into the rect the [EditorShowState] gives the image on the stage.
 */
class RoxScreenOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 0f

    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }
    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    override fun doOperation(requested: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(requested)
        val texture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()

        val imageRect = showState.imageRect
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, showState.stageWidth, showState.stageHeight)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // GL counts the viewport from the bottom of the surface
        GLES20.glViewport(imageRect.left, showState.stageHeight - imageRect.bottom, imageRect.width(), imageRect.height())
        shapeDrawProgram.use()
        shapeDrawProgram.setUniformImage(texture)
        shapeDrawProgram.blitToViewPort()
        return texture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}
