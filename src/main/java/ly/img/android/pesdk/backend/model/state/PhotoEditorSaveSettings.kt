package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Config to set the photo export & saving.
 * The photo export & saving can be adjusted with this config class.
 */
open class PhotoEditorSaveSettings @JvmOverloads internal constructor(parcel: Parcel? = null)
    : SaveSettings(parcel) {

    /**
     * Controls how the Meta Data (Exif) should be handled. By default all exif Data will be copied.
     */
    var exifMode by ValueImp<ExifMode>(ExifModeCopyAll(), ExifMode::class.java, RevertStrategy.NONE, true)

    /**
     * The jpeg quality setting of this config
     *
     * @see Event.JPEG_QUALITY
     */
    var jpegQuality by ValueImp(80, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(Event.JPEG_QUALITY))

    /**
     * Sets the export format from the given [ImageExportFormat].
     */
    fun setExportFormat(imageExportFormat: ImageExportFormat) {
        // Only the format value inside the enum is stored.
        exportFormat = imageExportFormat.exportFormat
    }

    /**
     * Event names for the [PhotoEditorSaveSettings]
     */
    object Event {
        /**
         * Will be triggered if an export is started
         */
        const val EXPORT_START = "EditorSaveState.EXPORT_START"

        /**
         * Will be triggered if an export is done
         */
        const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"

        /**
         * This event will be triggered if the output uri is changed
         */
        const val OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI"

        /**
         * This event will be triggered if [PhotoEditorSaveSettings.jpegQuality] is changed
         */
        const val JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY"

    }

    /**
     * Parcelable support; CREATOR must stay a static field for Android to find it.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoEditorSaveSettings> {
            override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings {
                // Restores the settings from the parcel through the constructor that takes a
                // parcel.
                return PhotoEditorSaveSettings(source)
            }

            override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> {
                // Returns an array of nulls of the requested size, which Android fills as needed.
                return arrayOfNulls(size)
            }
        }
    }
}
