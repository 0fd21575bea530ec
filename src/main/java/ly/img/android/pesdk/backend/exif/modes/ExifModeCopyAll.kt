/*
 * Writes an exported JPEG with the source's EXIF data. The kept JPEG is copied into a temporary
 * file, and ExifInterface reads every known tag from the source and sets it on that file. Layout
 * tags are skipped, since they describe the source's pixels. The values set on the mode are
 * applied last, so they win over copied ones. The saved file is then streamed to the output. The
 * temporary file is deleted, and the output closed on request, even when a step throws.
 */
package ly.img.android.pesdk.backend.exif.modes

import android.media.ExifInterface
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import ly.img.android.pesdk.backend.exif.Exify
import ly.img.android.pesdk.backend.exif.IOUtils

/**
 * Copies every EXIF tag of the source image into the exported JPEG (then applies the values set
 * through [setExifTagValue]).
 */
open class ExifModeCopyAll() : ExifMode() {

    /**
     * Nothing is read back: ExifMode.writeToParcel writes nothing, so values set through
     * setExifTagValue are not carried through a parcel.
     */
    @Suppress("UNUSED_PARAMETER")
    protected constructor(parcel: Parcel) : this()

    override fun writeExif(sourceWithExif: InputStream?, jpegToKeep: InputStream, output: OutputStream?, closeOutput: Boolean) {
        // Without an output nothing happens, and no temporary file is made.
        if (output == null) return
        val temp = File.createTempFile("imgly_exif", ".jpg")
        try {
            FileOutputStream(temp).use { IOUtils.copy(jpegToKeep, it) }

            // A missing source, or one ExifInterface can't read, copies no tags; the set values
            // are still written.
            val source = try {
                sourceWithExif?.let { ExifInterface(it) }
            } catch (e: Exception) {
                null
            }
            val target = ExifInterface(temp.absolutePath)
            if (source != null) {
                for (tag in Exify.allTagNames) {
                    if (tag in LAYOUT_TAGS) continue
                    source.getAttribute(tag)?.let { target.setAttribute(tag, it) }
                }
            }
            for ((tag, value) in tagValues) {
                target.setAttribute(tag.tagName, value.toString())
            }
            // Rewrites the temporary file with the new EXIF data, so it has to run before the file
            // is copied to the output.
            target.saveAttributes()

            FileInputStream(temp).use { IOUtils.copy(it, output) }
            output.flush()
        } finally {
            temp.delete()
            if (closeOutput) output.close()
        }
    }

    companion object {
        /** Tags that describe the pixel layout of the source file, not the exported one. */
        private val LAYOUT_TAGS = setOf(
            ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION,
            ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT, ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH,
            ExifInterface.TAG_STRIP_OFFSETS, ExifInterface.TAG_STRIP_BYTE_COUNTS, ExifInterface.TAG_ROWS_PER_STRIP,
            ExifInterface.TAG_THUMBNAIL_IMAGE_LENGTH, ExifInterface.TAG_THUMBNAIL_IMAGE_WIDTH,
            ExifInterface.TAG_COMPRESSION, ExifInterface.TAG_BITS_PER_SAMPLE, ExifInterface.TAG_SAMPLES_PER_PIXEL,
            ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<ExifModeCopyAll> {
            override fun createFromParcel(source: Parcel) = ExifModeCopyAll(source)
            override fun newArray(size: Int) = arrayOfNulls<ExifModeCopyAll>(size)
        }
    }
}
