package ly.img.android.pesdk.backend.exif

import java.io.InputStream
import java.io.OutputStream

/**
 * Stream helpers.
 */
object IOUtils {
    /** Copies everything from [input] to [output]; returns the number of bytes copied. */
    @JvmStatic
    fun copy(input: InputStream, output: OutputStream): Long = input.copyTo(output, 8192)
}
