package ly.img.android.pesdk.backend.decoder

/**
 * The file format of an image source, detected from the mime type of its header.
 */
enum class ImageFileFormat(val mimeType: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    HEIF("image/heif"),
    VECTOR("image/svg+xml"),
    UNSUPPORTED("application/octet-stream");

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
