package ly.img.android.opengl.canvas

import android.graphics.Matrix
import android.graphics.RectF

/**
 * A [GlRect] for layers that blend with what is drawn below them: besides its own texture it
 * gives the program, as `a_backgroundTexCoord`, where each vertex lies on the background texture
 * (the texture of everything drawn before, which covers the context rect).
 */
class GlLayerRect : GlRect() {
    private val backgroundData = floatBuffer(FILL_TEXTURE_DATA)
    private var backgroundHandle = -1

    /**
     * Sets the background texture coordinates of [rect] (mapped by [transformation] if given),
     * where the background texture covers [contextRect].
     */
    fun setBackgroundTexture(rect: RectF, transformation: Matrix?, contextRect: RectF) {
        val points = cornersOf(rect, transformation)
        val coordinates = FloatArray(8)
        for (i in 0 until 4) {
            coordinates[i * 2] = (points[i * 2] - contextRect.left) / contextRect.width()
            coordinates[i * 2 + 1] = (points[i * 2 + 1] - contextRect.top) / contextRect.height()
        }
        backgroundData.position(0)
        backgroundData.put(coordinates)
        backgroundData.position(0)
    }

    override fun enable(program: GlProgram) {
        super.enable(program)
        backgroundHandle = program.getAttribute(ATTRIBUTE_BACKGROUND_TEXTURE_COORDINATE)
        bindAttribute(backgroundHandle, 0, backgroundData)
    }

    override fun disable() {
        if (backgroundHandle >= 0) android.opengl.GLES20.glDisableVertexAttribArray(backgroundHandle)
        backgroundHandle = -1
        super.disable()
    }

    companion object {
        const val ATTRIBUTE_BACKGROUND_TEXTURE_COORDINATE = "a_backgroundTexCoord"
    }
}
