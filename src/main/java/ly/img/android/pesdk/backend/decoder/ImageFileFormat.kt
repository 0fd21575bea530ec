package ly.img.android.pesdk.backend.decoder

/**
 * The file format of an image source, detected from the mime type of its header.
 */
enum class ImageFileFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    WEBP,
    HEIF,
    VECTOR,
    UNSUPPORTED;

    companion object {
        /** Maps a mime type (as BitmapFactory reports it) to a format. */
        @JvmStatic
        fun fromMimeType(mimeType: String?): ImageFileFormat = when (mimeType?.lowercase()) {
            "image/jpeg", "image/jpg" -> JPEG
            "image/png" -> PNG
            "image/gif" -> GIF
            "image/bmp", "image/x-ms-bmp" -> BMP
            "image/webp" -> WEBP
            "image/heif", "image/heic" -> HEIF
            else -> UNSUPPORTED
        }
    }
}
