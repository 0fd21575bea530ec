package ly.img.android.opengl

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

/**
 * Pixels read back from a frame buffer: [width] x [height] RGBA bytes, row by row, one int per pixel
 * in [data] (in the memory order of the GL read, so that [loadIntoBitmap] copies them unchanged).
 */
class GlRawTextureData(val width: Int, val height: Int) {
    private val byteBuffer: ByteBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())

    /** The pixels, one int per pixel. */
    val data: IntArray = IntArray(width * height)

    /**
     * Reads the pixels of the frame buffer that is bound at the moment into [data].
     */
    fun readFromCurrentFrameBuffer(): GlRawTextureData {
        byteBuffer.rewind()
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer)
        byteBuffer.rewind()
        byteBuffer.asIntBuffer().get(data)
        return this
    }

    /**
     * Creates a bitmap of the read pixels.
     */
    fun loadIntoBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (width > 0 && height > 0) {
            byteBuffer.rewind()
            byteBuffer.asIntBuffer().put(IntBuffer.wrap(data))
            byteBuffer.rewind()
            bitmap.copyPixelsFromBuffer(byteBuffer)
        }
        return bitmap
    }
}
