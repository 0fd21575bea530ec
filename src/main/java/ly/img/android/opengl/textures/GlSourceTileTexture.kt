package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The source image as a texture, decoded in the background (at most the maximum texture size) and
 * drawn region by region into the frame buffers that request it.
 */
class GlSourceTileTexture : GlObject() {
    private val lock = Object()
    private var source: ImageSource? = null
    private var decoded: Bitmap? = null
    private var decodeThread: Thread? = null
    private var onUpdate: (() -> Unit)? = null
    private var uploaded = false

    private val texture = GlImageTexture().apply { setBehave(GLES20.GL_LINEAR) }
    private val shape = GlRect()
    private val program = GlProgramShapeDraw()

    /** [callback] runs (on the decoding thread) when a newly decoded image is ready. */
    fun setOnUpdate(callback: () -> Unit) {
        onUpdate = callback
    }

    fun hasSource(): Boolean = synchronized(lock) { source != null }

    /**
     * Sets the image to show and starts decoding it. [waitForIt]: block the next
     * [loadBufferedTexture] until it is decoded (for the export).
     */
    fun setSource(source: ImageSource, waitForIt: Boolean) {
        val thread = Thread({ decode(source) }, "GlSourceTileTexture")
        synchronized(lock) {
            this.source = source
            decoded = null
            uploaded = false
            decodeThread = if (waitForIt) thread else null
        }
        thread.start()
    }

    private fun decode(source: ImageSource) {
        val maxSize = GlTexture.maxTextureSize
        val bitmap = try {
            source.getBitmap(maxSize, maxSize, true)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        synchronized(lock) {
            if (this.source !== source) return
            decoded = bitmap
            uploaded = false
        }
        if (bitmap != null) onUpdate?.invoke()
    }

    /**
     * Draws [region] of the image (in image pixels) into [target], keeping its size.
     *
     * @param waitForSource wait for the decoding if it was started for the export.
     * @return false if the image is not decoded (yet), and nothing was drawn.
     */
    fun loadBufferedTexture(region: RectF, target: GlFrameBufferTexture, waitForSource: Boolean): Boolean {
        if (waitForSource) synchronized(lock) { decodeThread }?.join()
        val (source, bitmap, fresh) = synchronized(lock) {
            Triple(source, decoded, !uploaded).also { uploaded = true }
        }
        if (source == null || bitmap == null) return false
        if (fresh) texture.bitmap = bitmap
        val size = source.size
        shape.setTexture(region, null, size.width, size.height, 0, 0f)
        target.startRecord(true, 0)
        try {
            shape.enable(program)
            program.setUniformImage(texture)
            shape.draw()
            shape.disable()
        } finally {
            target.stopRecord()
        }
        return true
    }

    override fun onRelease() {
        synchronized(lock) { uploaded = false }
    }

    override fun onRebound() {
        synchronized(lock) { uploaded = false }
    }
}
