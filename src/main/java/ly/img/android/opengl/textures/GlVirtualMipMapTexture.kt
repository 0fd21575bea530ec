package ly.img.android.opengl.textures

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.pesdk.backend.model.chunk.MultiRect

/**
 * A mip map of up to [MAX_LOD_COUNT] levels, each its own frame buffer with a border of [offset]
 * texels (so that blurs can read beyond the image), which the caller fills level by level. A
 * shader reads it as one virtual texture of [virtualWidth] x [virtualHeight] (see
 * [ly.img.android.opengl.canvas.GlFragmentShader]).
 */
class GlVirtualMipMapTexture : GlTexture() {

    /** How shaders read the levels. */
    enum class VirtualTextureType {
        /** Each level is its own texture; the shader picks and blends the nearest two. */
        TEXTURE_CHOICE
    }

    /** Number of levels in use. */
    var lodCount = 1

    /** Number of halvings the border must cover. */
    var lodSteps = 1

    /** Border of each level in texels. */
    var offset = 0

    /** Image units per pixel of level 0, horizontally and vertically. */
    var samplingX = 1f
    var samplingY = 1f

    var virtualWidth = 1
    var virtualHeight = 1

    override val width: Int
        get() = virtualWidth
    override val height: Int
        get() = virtualHeight

    /** Per level: width, height, border and twice the border in texels. */
    val lodRectValues = IntArray(MAX_LOD_COUNT * 4)

    /** The levels. */
    val frameBuffers = Array(MAX_LOD_COUNT) { GlFrameBufferTexture() }

    /** The full viewport shape used to draw a level. */
    val mipMapShape = GlShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, true)

    /** The program that copies a source into a level. */
    val copyProgram: GlProgram by lazy { GlProgramShapeDraw() }

    private val textureUnits = IntArray(MAX_LOD_COUNT)

    /**
     * Binds the levels to [lodCount] texture units from [textureUnit] on and points the sampler
     * array uniform [uniformHandle] at them.
     */
    override fun bindTexture(uniformHandle: Int, textureUnit: Int) {
        for (lod in 0 until lodCount) {
            val frameBuffer = frameBuffers[lod]
            frameBuffer.bindTexture(uniformHandle, textureUnit + lod)
            textureUnits[lod] = textureUnit - GLES20.GL_TEXTURE0 + lod
        }
        GLES20.glUniform1iv(uniformHandle, lodCount, textureUnits, 0)
    }

    override fun onRelease() {
        frameBuffers.forEach { it.releaseGlContext() }
        super.onRelease()
    }

    /** What a level is made of: its size, its border and the source region it shows. */
    class StepInfo private constructor() {
        var xRes = 0
        var yRes = 0
        var offsetTop = 0
        var offsetLeft = 0
        var offsetRight = 0
        var offsetBottom = 0
        var sourceSample = 1
        var relativeOffsetTop = 0f
        var relativeOffsetLeft = 0f
        var relativeOffsetRight = 0f
        var relativeOffsetBottom = 0f
        val region: MultiRect = MultiRect.permanent()

        /** Gives this info back to the pool. */
        fun recycle() {
            synchronized(pool) { if (pool.size < MAX_LOD_COUNT) pool.add(this) }
        }

        companion object {
            private val pool = ArrayList<StepInfo>()

            @JvmStatic
            fun obtain(): StepInfo = synchronized(pool) { pool.removeLastOrNull() } ?: StepInfo()
        }
    }

    companion object {
        const val MAX_LOD_COUNT = 8
    }
}
