package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.opengl.GLES20
import android.util.Log
import java.util.ArrayDeque
import kotlin.math.roundToInt
import ly.img.android.opengl.GlRawTextureData
import ly.img.android.opengl.canvas.GlMakeCurrent
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.pesdk.utils.ConditionalCache

/**
 * A texture that can be drawn into: between [startRecord] and [stopRecord] everything drawn lands
 * in it. Its content can be read back as a bitmap or raw pixels.
 */
class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture() {

    override var width: Int = width.coerceAtLeast(1)
        private set
    override var height: Int = height.coerceAtLeast(1)
        private set

    /** The GL name of the frame buffer, 0 while none is created. */
    var frameBufferId = 0
        private set

    /** The viewport set while recording. */
    val glViewport = GlViewport()

    /** True between [startRecord] and [stopRecord]. */
    val isRecording: Boolean
        get() = recordStack.get()!!.contains(this)

    /**
     * Changes the size (the content is lost if it changes).
     */
    fun changeSize(width: Int, height: Int) {
        val newWidth = width.coerceAtLeast(1)
        val newHeight = height.coerceAtLeast(1)
        if (newWidth != this.width || newHeight != this.height) {
            this.width = newWidth
            this.height = newHeight
            if (textureHandle != 0) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
                allocateStorage()
            }
        }
    }

    /** Takes the size of [texture]. */
    fun changeSize(texture: GlTexture) = changeSize(texture.width, texture.height)

    override fun onTextureCreated() {
        allocateStorage()
    }

    private fun allocateStorage() {
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
    }

    private fun obtainFrameBuffer(): Int {
        if (frameBufferId == 0) {
            val texture = obtainHandle()
            val names = IntArray(1)
            GLES20.glGenFramebuffers(1, names, 0)
            frameBufferId = names[0]
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0
            )
            val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "Frame buffer incomplete: 0x${Integer.toHexString(status)}")
            }
        }
        return frameBufferId
    }

    /**
     * Starts drawing into this texture: binds its frame buffer with a viewport of its size,
     * cleared to [clearColor] (an ARGB color int) if [clearBuffer].
     */
    fun startRecord(clearBuffer: Boolean = false, clearColor: Int = 0) {
        val frameBuffer = obtainFrameBuffer()
        recordStack.get()!!.push(this)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        glViewport.enable(width, height)
        if (clearBuffer) {
            GLES20.glClearColor(
                Color.red(clearColor) / 255f, Color.green(clearColor) / 255f,
                Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f
            )
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }

    /**
     * Stops drawing into this texture; the frame buffer recorded before (or the window) is bound
     * again. Mip map levels are made if the sampling reads them.
     */
    fun stopRecord() {
        val stack = recordStack.get()!!
        stack.remove(this)
        glViewport.disable()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stack.peek()?.frameBufferId ?: 0)
        if (usesMipMap) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        }
    }

    /** Copies [texture] into this one, which takes its size. */
    fun copyFrom(texture: GlTexture) = copyFrom(texture, texture.width, texture.height)

    /** Copies [texture] into this one, scaled to [width] x [height]. */
    fun copyFrom(texture: GlTexture, width: Int, height: Int) {
        changeSize(width, height)
        val program = copyProgram
        program.setUseDynamicInput(texture.isExternalTexture)
        startRecord(true, 0)
        try {
            program.use()
            program.setUniformImage(texture)
            program.blitToViewPort()
        } finally {
            stopRecord()
        }
    }

    /**
     * Copies the part [region] of [texture], which covers [contextWidth] x [contextHeight]
     * units, into this one, which takes the size of the region at its resolution.
     */
    fun copyChunkOf(texture: GlTexture, region: RectF, contextWidth: Int, contextHeight: Int) {
        changeSize(
            (region.width() * texture.width / contextWidth).roundToInt(),
            (region.height() * texture.height / contextHeight).roundToInt()
        )
        val program = copyProgram
        program.setUseDynamicInput(texture.isExternalTexture)
        val shape = copyShape
        shape.setTexture(region, null, contextWidth, contextHeight, 0, 0f)
        startRecord(true, 0)
        try {
            shape.enable(program)
            program.setUniformImage(texture)
            shape.draw()
            shape.disable()
        } finally {
            stopRecord()
        }
    }

    /** Reads the content into a new bitmap. */
    fun copyToBitmap(): Bitmap = copyToRaw().loadIntoBitmap()

    /** Reads the content into new raw pixel data. */
    fun copyToRaw(): GlRawTextureData = readInto(GlRawTextureData(width, height))

    /**
     * Reads the content into the pixel data of [cache], which is reused if it has the size of
     * this texture.
     */
    fun copyToRawTextureData(cache: ConditionalCache<GlRawTextureData>): GlRawTextureData {
        val cached = cache.cache
        val data = cache.get(cached != null && cached.width == width && cached.height == height) {
            GlRawTextureData(width, height)
        }
        return readInto(data)
    }

    private fun readInto(data: GlRawTextureData): GlRawTextureData {
        val stack = recordStack.get()!!
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, obtainFrameBuffer())
        data.readFromCurrentFrameBuffer()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stack.peek()?.frameBufferId ?: 0)
        return data
    }

    override fun onRelease() {
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
            frameBufferId = 0
        }
        super.onRelease()
    }

    override fun onRebound() {
        frameBufferId = 0
        super.onRebound()
    }

    private companion object {
        const val TAG = "GlFrameBufferTexture"
        val recordStack: ThreadLocal<ArrayDeque<GlFrameBufferTexture>> = ThreadLocal.withInitial { ArrayDeque() }
        val copyProgram by GlMakeCurrent.ThreadBound { GlProgramShapeDraw() }
        val copyShape by GlMakeCurrent.ThreadBound { GlRect() }
    }
}
