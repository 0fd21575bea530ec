package ly.img.android.opengl.canvas

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A triangle strip of 2D vertices (in viewport coordinates, -1..1) with a texture coordinate
 * (0..1) per vertex, drawn with a [GlProgram] whose vertex shader reads them as `a_position` and
 * `a_texCoord`. A static shape never changes its vertices and keeps them in GL buffers.
 */
open class GlShape @JvmOverloads constructor(
    vertices: FloatArray,
    val isStatic: Boolean,
    textureCoordinates: FloatArray = FILL_TEXTURE_DATA
) : GlObject() {

    private val vertexData: FloatBuffer = floatBuffer(vertices)
    private val textureData: FloatBuffer = floatBuffer(textureCoordinates)

    /** Number of vertices. */
    val vertexCount = vertices.size / 2

    private var bufferNames = IntArray(2)
    private var positionHandle = -1
    private var textureHandle = -1

    protected fun setVertices(vertices: FloatArray) {
        check(!isStatic) { "The vertices of a static shape are fixed." }
        vertexData.position(0)
        vertexData.put(vertices, 0, vertexCount * 2)
        vertexData.position(0)
    }

    protected fun setTextureCoordinates(coordinates: FloatArray) {
        check(!isStatic) { "The vertices of a static shape are fixed." }
        textureData.position(0)
        textureData.put(coordinates, 0, vertexCount * 2)
        textureData.position(0)
    }

    /**
     * Uses [program] and points its vertex attributes at this shape.
     */
    open fun enable(program: GlProgram) {
        program.use()
        positionHandle = program.getAttribute(ATTRIBUTE_POSITION)
        textureHandle = program.getAttribute(ATTRIBUTE_TEXTURE_COORDINATE)
        if (isStatic) {
            if (bufferNames[0] == 0) {
                GLES20.glGenBuffers(2, bufferNames, 0)
                upload(bufferNames[0], vertexData)
                upload(bufferNames[1], textureData)
            }
            bindAttribute(positionHandle, bufferNames[0], vertexData)
            bindAttribute(textureHandle, bufferNames[1], textureData)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        } else {
            bindAttribute(positionHandle, 0, vertexData)
            bindAttribute(textureHandle, 0, textureData)
        }
    }

    private fun upload(name: Int, data: FloatBuffer) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, name)
        data.position(0)
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, GLES20.GL_STATIC_DRAW)
    }

    /**
     * Points the attribute [handle] at [data] (2 floats per vertex), read from the buffer object
     * [bufferName] if that is not 0.
     */
    protected fun bindAttribute(handle: Int, bufferName: Int, data: FloatBuffer) {
        if (handle < 0) return
        GLES20.glEnableVertexAttribArray(handle)
        if (bufferName != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferName)
            GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 0, 0)
        } else {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
            data.position(0)
            GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 0, data)
        }
    }

    /** Draws the shape with the enabled program. */
    fun draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount)
    }

    /** Unbinds the vertex attributes of the enabled program. */
    open fun disable() {
        if (positionHandle >= 0) GLES20.glDisableVertexAttribArray(positionHandle)
        if (textureHandle >= 0) GLES20.glDisableVertexAttribArray(textureHandle)
        positionHandle = -1
        textureHandle = -1
    }

    /** Enables [program], runs [block] (which draws) and disables the shape again. */
    inline fun use(program: GlProgram, block: GlShape.() -> Unit) {
        enable(program)
        try {
            block()
        } finally {
            disable()
        }
    }

    override fun onRelease() {
        if (bufferNames[0] != 0) {
            GLES20.glDeleteBuffers(2, bufferNames, 0)
            bufferNames = IntArray(2)
        }
    }

    override fun onRebound() {
        bufferNames = IntArray(2)
    }

    companion object {
        const val ATTRIBUTE_POSITION = "a_position"
        const val ATTRIBUTE_TEXTURE_COORDINATE = "a_texCoord"

        /** The whole viewport, as a strip: left top, right top, left bottom, right bottom. */
        @JvmField
        val FILL_VIEWPORT_VERTICES_DATA = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )

        /** The whole texture, in the order of [FILL_VIEWPORT_VERTICES_DATA]. */
        @JvmField
        val FILL_TEXTURE_DATA = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )

        internal fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
