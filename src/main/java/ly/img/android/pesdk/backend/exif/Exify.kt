package ly.img.android.pesdk.backend.exif

import android.media.ExifInterface

/**
 * EXIF constants; the tags map to the names of android.media.ExifInterface.
 */
object Exify {

    /** The EXIF tags the editor writes itself. */
    enum class TAG(val tagName: String) {
        ORIENTATION(ExifInterface.TAG_ORIENTATION),
        IMAGE_WIDTH(ExifInterface.TAG_IMAGE_WIDTH),
        IMAGE_LENGTH(ExifInterface.TAG_IMAGE_LENGTH),
        PIXEL_X_DIMENSION(ExifInterface.TAG_PIXEL_X_DIMENSION),
        PIXEL_Y_DIMENSION(ExifInterface.TAG_PIXEL_Y_DIMENSION)
    }

    /**
     * The names of every tag ExifInterface knows (its TAG_ constants).
     */
    @JvmStatic
    val allTagNames: List<String> by lazy {
        ExifInterface::class.java.fields
            .filter { it.name.startsWith("TAG_") && it.type == String::class.java && java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .mapNotNull { it.get(null) as? String }
            .distinct()
    }
}
