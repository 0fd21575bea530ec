package ly.img.android.pesdk.backend.model.constant

/**
 * The video formats the video editor can export, each naming its [ExportFormat].
 */
enum class VideoExportFormat(private val exportFormat: ExportFormat) {
    MP4(ExportFormat.VIDEO_MP4);

    fun getExportFormat(): ExportFormat = exportFormat
}
