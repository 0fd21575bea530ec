package ly.img.android.pesdk.backend.model.constant

/**
 * The image formats the photo editor can export, each naming its [ExportFormat].
 */
enum class ImageExportFormat(val exportFormat: ExportFormat) {
    JPEG(ExportFormat.IMAGE_JPEG),
    PNG(ExportFormat.IMAGE_PNG)
}
