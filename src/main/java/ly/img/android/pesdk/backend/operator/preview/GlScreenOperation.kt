package ly.img.android.pesdk.backend.operator.preview

import android.opengl.GLES20
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture

/**
 * The last step of a [GlOperator] chain: draws its input onto the screen surface (frame buffer 0)
 * over the whole stage, if asked to, and passes the input on.
 */
open class GlScreenOperation : GlOperation() {

    private var shapeDrawProgram: GlProgramShapeDraw? = null

    override fun glSetup() {
        shapeDrawProgram = GlProgramShapeDraw()
    }

    override fun onRelease() {
        shapeDrawProgram = null
    }

    override fun doOperation(inputTexture: GlTexture): GlTexture = inputTexture

    /** Returns [inputTexture]; with [renderToScreen] it is drawn onto the screen first. */
    fun render(inputTexture: GlTexture, renderToScreen: Boolean): GlTexture {
        val result = render(inputTexture)
        if (renderToScreen) {
            val program = shapeDrawProgram ?: GlProgramShapeDraw().also { shapeDrawProgram = it }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, stageWidth, stageHeight)
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            program.use()
            program.setUniformImage(result)
            program.blitToViewPort()
        }
        return result
    }
}
