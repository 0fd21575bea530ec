package ly.img.android.opengl.textures

import android.opengl.GLES11Ext
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject

/**
 * A GL texture that programs can sample. The texture name is created on first use on the GL
 * thread and dropped with the context.
 */
abstract class GlTexture @JvmOverloads constructor(
    /** GL_TEXTURE_2D, or GL_TEXTURE_EXTERNAL_OES for textures fed by a SurfaceTexture. */
    val textureTarget: Int = GLES20.GL_TEXTURE_2D
) : GlObject() {

    /** The GL name of the texture, 0 while none is created. */
    var textureHandle = 0
        private set

    /** The size of the texture in pixels. */
    abstract val width: Int
    abstract val height: Int

    val textureWidth: Int
        get() = width
    val textureHeight: Int
        get() = height

    /** True if the texture must be sampled with samplerExternalOES. */
    open val isExternalTexture: Boolean
        get() = textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    protected var minFilter = GLES20.GL_LINEAR
        private set
    protected var magFilter = GLES20.GL_LINEAR
        private set

    /** True if the minifying filter reads mip map levels, which then need to be generated. */
    val usesMipMap: Boolean
        get() = minFilter != GLES20.GL_LINEAR && minFilter != GLES20.GL_NEAREST

    /**
     * Sets the sampling: GL_LINEAR, GL_NEAREST or one of the mip map filters (the magnifying
     * filter is then linear).
     */
    fun setBehave(filter: Int) {
        minFilter = filter
        magFilter = if (filter == GLES20.GL_NEAREST) GLES20.GL_NEAREST else GLES20.GL_LINEAR
        if (textureHandle != 0) {
            GLES20.glBindTexture(textureTarget, textureHandle)
            applyParameters()
        }
    }

    private fun applyParameters() {
        // External textures know no mip maps.
        val min = if (textureTarget == GLES20.GL_TEXTURE_2D) minFilter else magFilter
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, min)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    /**
     * Returns the texture name, creating it (bound, with its parameters set) if needed.
     */
    protected fun obtainHandle(): Int {
        if (textureHandle == 0) {
            val names = IntArray(1)
            GLES20.glGenTextures(1, names, 0)
            textureHandle = names[0]
            GLES20.glBindTexture(textureTarget, textureHandle)
            applyParameters()
            onTextureCreated()
        }
        return textureHandle
    }

    /** Called with the new texture bound; subclasses allocate their storage here. */
    protected open fun onTextureCreated() {}

    /**
     * Binds the texture to [textureUnit] (GL_TEXTURE0 + n) and points the sampler uniform at
     * [uniformHandle] to that unit. The program must be in use.
     */
    open fun bindTexture(uniformHandle: Int, textureUnit: Int) {
        // The unit is chosen first, so an upload in prepareForSampling binds on it, not on the
        // unit of the texture bound before.
        GLES20.glActiveTexture(textureUnit)
        prepareForSampling()
        GLES20.glBindTexture(textureTarget, obtainHandle())
        GLES20.glUniform1i(uniformHandle, textureUnit - GLES20.GL_TEXTURE0)
    }

    /** Called on the GL thread before the texture is bound for sampling. */
    protected open fun prepareForSampling() {}

    override fun onRelease() {
        if (textureHandle != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
            textureHandle = 0
        }
    }

    override fun onRebound() {
        // The name belonged to the lost context.
        textureHandle = 0
    }

    companion object {
        /** Smallest limit every GLES 2 device with a camera offers; replaced by the read value. */
        private const val ASSUMED_MAX_SIZE = 2048

        /** The largest texture side of the GL context, read when a GL thread makes its context. */
        @JvmField
        var maxTextureSize = ASSUMED_MAX_SIZE

        /** The largest frame buffer side of the GL context. */
        @JvmField
        var maxFrameBufferSize = ASSUMED_MAX_SIZE

        @JvmStatic
        fun getMaxTextureSize(): Int = maxTextureSize

        /** Reads the limits of the current context. */
        @JvmStatic
        fun readLimits() {
            val value = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0)
            if (value[0] > 0) maxTextureSize = value[0]
            value[0] = 0
            GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, value, 0)
            maxFrameBufferSize = if (value[0] > 0) minOf(value[0], maxTextureSize) else maxTextureSize
        }
    }
}
