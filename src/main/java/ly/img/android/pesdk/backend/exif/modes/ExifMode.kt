package ly.img.android.pesdk.backend.exif.modes

import android.os.Parcel
import android.os.Parcelable
import java.io.InputStream
import java.io.OutputStream
import ly.img.android.pesdk.backend.exif.Exify

/**
 * Decides which EXIF data of the source image an exported JPEG gets.
 * Values set through [setExifTagValue] replace the source's values.
 */
abstract class ExifMode : Parcelable {

    protected val tagValues = LinkedHashMap<Exify.TAG, Any>()

    /** Sets the value that the written EXIF data gets for [tag]. */
    fun setExifTagValue(tag: Exify.TAG, value: Any) {
        tagValues[tag] = value
    }

    /**
     * Writes the JPEG of [jpegToKeep] to [output] with EXIF data made from [sourceWithExif] (may
     * be null or hold no EXIF). [jpegToKeep] may be a whole JPEG or only its headers up to the
     * start of the scan; nothing is written without [output]. [closeOutput] closes [output] when done, else it stays open for more data.
     */
    abstract fun writeExif(sourceWithExif: InputStream?, jpegToKeep: InputStream, output: OutputStream?, closeOutput: Boolean)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
