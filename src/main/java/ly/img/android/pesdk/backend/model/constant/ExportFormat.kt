package ly.img.android.pesdk.backend.model.constant

/**
 * The file format of the output; [AUTO] keeps the format of the source.
 */
enum class ExportFormat {
    AUTO,
    IMAGE_JPEG,
    IMAGE_PNG,
    VIDEO_MP4
}
