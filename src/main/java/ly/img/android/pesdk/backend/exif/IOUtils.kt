package ly.img.android.pesdk.backend.exif

import java.io.InputStream
import java.io.OutputStream

/**
 * Stream helpers.
 */
object IOUtils {
    /** Copies everything from [input] to [output], if there is one; returns the number of bytes copied. */
    @JvmStatic
    fun copy(input: InputStream, output: OutputStream?): Long = output?.let { input.copyTo(it, 8192) } ?: 0L
}
