package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A texture holding a bitmap.
 */
class GlImageTexture : GlTexture() {

    /** The bitmap shown; setting it uploads it (on the GL thread). */
    @set:JvmName("setBitmapValue")
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            pendingBitmap = null
            if (value != null) upload(value)
        }

    @Volatile
    private var pendingBitmap: Bitmap? = null

    override val width: Int
        get() = (pendingBitmap ?: bitmap)?.width ?: 0
    override val height: Int
        get() = (pendingBitmap ?: bitmap)?.height ?: 0

    /** Uploads [bitmap] now; call it on the GL thread. */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    /** Takes [bitmap] from another thread; it is uploaded on the GL thread before the next draw. */
    @Synchronized
    fun setBitmapFromWorker(bitmap: Bitmap) {
        pendingBitmap = bitmap
    }

    private fun upload(bitmap: Bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, obtainHandle())
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        if (usesMipMap) GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
    }

    @Synchronized
    override fun prepareForSampling() {
        pendingBitmap?.let { bitmap = it }
    }

    override fun onRebound() {
        super.onRebound()
        // The texture content was lost with the context; upload the bitmap again when drawn.
        if (pendingBitmap == null) pendingBitmap = bitmap
    }

    object Create {
        /** A texture that is sampled linearly. */
        @JvmStatic
        fun LINEAR() = GlImageTexture().apply { setBehave(GLES20.GL_LINEAR) }
    }
}
