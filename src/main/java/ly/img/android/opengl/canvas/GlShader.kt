package ly.img.android.opengl.canvas

import android.opengl.GLES20
import ly.img.android.PESDK

/**
 * GLSL source of one shader stage, given as text or as a raw resource, compiled on the GL thread.
 *
 * The source may use two markers: `uniform #ABSOLUTE float x;` declares a value given in image
 * pixels (the program converts it, see [GlProgram.convertAbsolute]); the marker is dropped. With
 * dynamic input the sampler `u_image` becomes an external (SurfaceTexture) sampler.
 */
abstract class GlShader private constructor(
    private val shaderType: Int,
    private val text: String?,
    private val resourceId: Int
) {
    constructor(shaderType: Int, source: String) : this(shaderType, source, 0)
    constructor(shaderType: Int, resourceId: Int) : this(shaderType, null, resourceId)

    /** The source as written. */
    val source: String by lazy {
        text ?: PESDK.getAppResource().openRawResource(resourceId).bufferedReader().use { it.readText() }
    }

    /** The source as it is compiled. */
    open fun processedSource(useDynamicInput: Boolean): String {
        var code = source.replace(ABSOLUTE_MARKER, "")
        if (useDynamicInput && IMAGE_SAMPLER.containsMatchIn(code)) {
            code = "#extension GL_OES_EGL_image_external : require\n" +
                code.replace(IMAGE_SAMPLER, "uniform samplerExternalOES u_image;")
        }
        return code
    }

    /**
     * Compiles the shader; returns its GL name.
     * @throws IllegalStateException with the compiler log if it does not compile.
     */
    fun compile(useDynamicInput: Boolean): Int {
        val handle = GLES20.glCreateShader(shaderType)
        GLES20.glShaderSource(handle, processedSource(useDynamicInput))
        GLES20.glCompileShader(handle)
        val status = IntArray(1)
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            val log = GLES20.glGetShaderInfoLog(handle)
            GLES20.glDeleteShader(handle)
            throw IllegalStateException("Shader does not compile: $log")
        }
        return handle
    }

    private companion object {
        val ABSOLUTE_MARKER = Regex("#ABSOLUTE\\s+")
        val IMAGE_SAMPLER = Regex("uniform\\s+sampler2D\\s+u_image\\s*;")
    }
}

class GlVertexShader : GlShader {
    constructor(source: String) : super(GLES20.GL_VERTEX_SHADER, source)
    constructor(resourceId: Int) : super(GLES20.GL_VERTEX_SHADER, resourceId)
}
