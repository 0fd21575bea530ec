/*
 * Writes red JPEGs with a chosen EXIF orientation to temp files and checks what ImageSource
 * reports about them: the format, the size before and after fixing the rotation, and bitmaps
 * scaled to given bounds. It also checks that a missing file gives the unsupported and empty
 * answers.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSourceTest {

    /**
     * The pixels are compressed first and the tag is added afterwards, because ExifInterface edits
     * an existing JPEG file through saveAttributes.
     */
    private fun jpegFile(width: Int, height: Int, orientation: Int): File {
        val file = File.createTempFile("source", ".jpg")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            saveAttributes()
        }
        return file
    }

    @Test
    fun decodesSizeFormatAndExifRotation() {
        val source = ImageSource.create(Uri.fromFile(jpegFile(400, 200, ExifInterface.ORIENTATION_ROTATE_90)))

        assertTrue(source.isSupportedImage())
        assertEquals(ImageFileFormat.JPEG, source.imageFormat)
        // With rotation 90, realWidth keeps the stored 400, while width and height give the
        // upright 200 x 400.
        val size = source.size
        assertEquals(90, size.rotation)
        assertEquals(400, size.realWidth)
        assertEquals(200, size.width)
        assertEquals(400, size.height)

        // scaled to fit the bounds, pixels as stored
        val bitmap = source.getBitmap(100, 100, true)!!
        // The stored 400 x 200 fitted into 100 x 100 scales by 1/4 to 100 x 50, without being
        // turned upright.
        assertEquals(100, bitmap.width)
        assertEquals(50, bitmap.height)
    }

    @Test
    fun fixedExifRotationGivesUprightBitmaps() {
        val source = ImageSource.create(Uri.fromFile(jpegFile(400, 200, ExifInterface.ORIENTATION_ROTATE_90)))
        // After the fix the rotation is 0 and the width is the upright 200. A 400 x 400 bound then
        // gives the whole 200 x 400 bitmap at scale 1.
        source.fixExifRotation()

        assertEquals(0, source.size.rotation)
        assertEquals(200, source.size.width)
        val bitmap = source.getBitmap(400, 400, true)!!
        assertEquals(200, bitmap.width)
        assertEquals(400, bitmap.height)
    }

    @Test
    fun missingFileIsNotSupported() {
        val source = ImageSource.create(Uri.fromFile(File("/nonexistent/image.jpg")))
        assertFalse(source.isSupportedImage())
        assertTrue(source.size.isZero)
        assertEquals(ImageFileFormat.UNSUPPORTED, source.imageFormat)
        assertEquals(null, source.getBitmap(10, 10, true))
    }
}
