/*
 * Checks that ExifModeCopyAll copies the EXIF tags of a source JPEG into an exported JPEG while
 * keeping the export's own pixels. Values set through setExifTagValue are applied to the copy.
 * When the last argument is false, the output is not closed, so scan data can be written to it
 * afterwards. A null source adds no tags.
 */
package ly.img.android.pesdk.backend.exif.modes

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ly.img.android.pesdk.backend.exif.Exify

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExifModeCopyAllTest {

    /**
     * A blank bitmap compressed at quality 90; only its size matters to the tests.
     */
    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** A photo with a camera make and a 90 degree orientation. */
    private fun sourceWithExif(): ByteArray {
        // ExifInterface writes tags into an existing file, so the JPEG goes through a temp file
        // and is read back as bytes.
        val file = File.createTempFile("exif", ".jpg")
        file.writeBytes(jpeg(64, 32))
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_MAKE, "TestCamera")
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        return file.readBytes()
    }

    private fun exifOf(data: ByteArray) = ExifInterface(ByteArrayInputStream(data))

    @Test
    fun copiesTagsIntoTheExportAndAppliesSetValues() {
        val mode = ExifModeCopyAll()
        // Orientation 1 is the normal orientation, and it replaces the source's 90 degree value in
        // the copy.
        mode.setExifTagValue(Exify.TAG.ORIENTATION, 1.toShort())
        val out = ByteArrayOutputStream()

        mode.writeExif(ByteArrayInputStream(sourceWithExif()), ByteArrayInputStream(jpeg(30, 20)), out, true)

        val exif = exifOf(out.toByteArray())
        assertEquals("TestCamera", exif.getAttribute(ExifInterface.TAG_MAKE))
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
        // the pixels are the export's, not the source's
        val bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size())
        assertEquals(30, bitmap.width)
        assertEquals(20, bitmap.height)
    }

    @Test
    fun headersOnlyKeepTheOutputOpenForTheScanData() {
        // a JPEG cut after the header of its scan, as the chunk encoder writes it first
        val whole = jpeg(30, 20)
        // After the 2-byte start marker, each JPEG segment starts with a 2-byte marker and a
        // 2-byte big-endian length that counts itself. Each step therefore skips 2 + length bytes;
        // for example, length bytes 0x00 0x11 (17) move sos on by 19. The loop stops at the
        // start-of-scan marker.
        var sos = 2
        while (!(whole[sos] == 0xFF.toByte() && whole[sos + 1] == 0xDA.toByte())) {
            sos += 2 + ((whole[sos + 2].toInt() and 0xFF) shl 8 or (whole[sos + 3].toInt() and 0xFF))
        }
        // The length of the start-of-scan segment covers only its header, so headerEnd is the
        // first byte of the compressed scan data.
        val headerEnd = sos + 2 + ((whole[sos + 2].toInt() and 0xFF) shl 8 or (whole[sos + 3].toInt() and 0xFF))
        val header = whole.copyOfRange(0, headerEnd)
        var closed = false
        // close() only records that it was called, so the test can see whether writeExif closed
        // the stream.
        val out = object : ByteArrayOutputStream() {
            override fun close() {
                closed = true
            }
        }

        ExifModeCopyAll().writeExif(ByteArrayInputStream(sourceWithExif()), ByteArrayInputStream(header), out, false)
        assertFalse(closed)
        out.write(whole, headerEnd, whole.size - headerEnd)

        val result = out.toByteArray()
        assertEquals("TestCamera", exifOf(result).getAttribute(ExifInterface.TAG_MAKE))
        val bitmap = BitmapFactory.decodeByteArray(result, 0, result.size)
        assertEquals(30, bitmap.width)
        // The result is longer than the plain JPEG because the source's EXIF data was added in
        // front of the scan.
        assertTrue(result.size > whole.size)
    }

    @Test
    fun sourceWithoutExifGivesNoTags() {
        val out = ByteArrayOutputStream()
        ExifModeCopyAll().writeExif(null, ByteArrayInputStream(jpeg(8, 8)), out, true)
        assertNull(exifOf(out.toByteArray()).getAttribute(ExifInterface.TAG_MAKE))
    }
}
