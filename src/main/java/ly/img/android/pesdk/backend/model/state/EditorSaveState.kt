package ly.img.android.pesdk.backend.model.state

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The state of the export: where the result goes and whether an export runs.
 */
open class EditorSaveState : ImglyState() {

    object Event {
        private const val CLASS = "EditorSaveState"
        /** Fired when the export starts. */
        const val EXPORT_START = "$CLASS.EXPORT_START"
        /** Fired when the export starts in a background service. */
        const val EXPORT_START_IN_BACKGROUND = "$CLASS.EXPORT_START_IN_BACKGROUND"
        /** Fired when the export is done. */
        const val EXPORT_DONE = "$CLASS.EXPORT_DONE"
    }

    /** The uri the export writes to, known after [prepareOutputUri]. */
    var outputUri: Uri? = null
        private set

    /** True while an export runs. */
    var isInExportMode: Boolean = false
        private set

    private var resultCallback: ((StateHandler, Uri?, Uri?) -> Unit)? = null
    private var errorCallback: (() -> Unit)? = null

    /**
     * The format the export writes: [SaveSettings.exportFormat], where AUTO is a video for the video
     * editor, a PNG for a PNG source and a JPEG else.
     */
    val exportFormat: ExportFormat
        get() {
            val format = getStateModel(SaveSettings::class.java).exportFormat
            return when {
                format != ExportFormat.AUTO -> format
                product == IMGLYProduct.VESDK -> ExportFormat.VIDEO_MP4
                getStateModel(LoadState::class.java).imageSource?.imageFormat == ImageFileFormat.PNG -> ExportFormat.IMAGE_PNG
                else -> ExportFormat.IMAGE_JPEG
            }
        }

    /**
     * @param onlyEditorChanges true to count only the changes made in the editor, false to count
     * every tool setting that is not at its default, e.g. one set before the editor started
     * @return true if the export has to render the image
     */
    fun hasOperations(onlyEditorChanges: Boolean): Boolean {
        val stateHandler = settingsHandler ?: return false
        if (onlyEditorChanges) return stateHandler.hasChanges()
        return OPERATION_SETTINGS.any { stateHandler.hasModelNonDefaultValues(it) }
    }

    /**
     * Finds the uri the export writes to, as [SaveSettings.outputType] asks: a temporary file, a
     * new gallery entry or the uri the app gave.
     *
     * @param onError called if no uri can be had, or if writing to it fails ([notifyExportFailed])
     * @param onReady called once [outputUri] is set
     */
    fun prepareOutputUri(context: Context, onError: () -> Unit, onReady: () -> Unit) {
        val saveSettings = getStateModel(SaveSettings::class.java)
        val format = exportFormat
        val uri: Uri? = try {
            when (saveSettings.outputType) {
                OutputType.USER_URI -> saveSettings.outputUri
                OutputType.TEMP -> Uri.fromFile(File.createTempFile("imgly_", EXTENSIONS.getValue(format), context.cacheDir))
                OutputType.GALLERY_URI -> createGalleryUri(context, saveSettings, format)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: SecurityException) {
            e.printStackTrace()
            null
        }
        if (uri == null) {
            onError()
        } else {
            outputUri = uri
            errorCallback = onError
            onReady()
        }
    }

    private fun createGalleryUri(context: Context, saveSettings: SaveSettings, format: ExportFormat): Uri? {
        val name = SaveSettings.convertFileName(saveSettings.outputName ?: "imgly_<yyyy_MM_dd_HH_mm_ss>")
        val isVideo = format == ExportFormat.VIDEO_MP4
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPES.getValue(format))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveSettings.outputFolder?.let { put(MediaStore.MediaColumns.RELATIVE_PATH, it) }
            }
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return context.contentResolver.insert(collection, values)
    }

    /**
     * Calls [callback] with the source and the result uri once the export is done.
     */
    fun saveResult(@Suppress("UNUSED_PARAMETER") context: Context, callback: (StateHandler, Uri?, Uri?) -> Unit) {
        resultCallback = callback
    }

    /** Tells that the export starts. */
    fun notifyExportStart() {
        isInExportMode = true
        dispatchEvent(Event.EXPORT_START)
    }

    /** Tells that the export starts in a background service. */
    fun notifyExportStartInBackground() {
        isInExportMode = true
        dispatchEvent(Event.EXPORT_START_IN_BACKGROUND)
    }

    /** Tells that the export is done and hands the result to the callback of [saveResult]. */
    fun notifyExportDone() {
        isInExportMode = false
        dispatchEvent(Event.EXPORT_DONE)
        val stateHandler = settingsHandler ?: return
        resultCallback?.let { callback ->
            resultCallback = null
            callback(stateHandler, getStateModel(LoadSettings::class.java).source, outputUri)
        }
    }

    /**
     * Tells that the export failed: it ends without a result, and the error callback of
     * [prepareOutputUri] runs on the main thread.
     */
    fun notifyExportFailed() {
        isInExportMode = false
        resultCallback = null
        errorCallback?.let { ThreadUtils.runOnMainThread(Runnable(it)) }
    }

    companion object {
        /** The file name extension and the mime type of each format that is written. */
        private val EXTENSIONS = mapOf(ExportFormat.IMAGE_JPEG to ".jpg", ExportFormat.IMAGE_PNG to ".png", ExportFormat.VIDEO_MP4 to ".mp4")
        private val MIME_TYPES = mapOf(
            ExportFormat.IMAGE_JPEG to ImageFileFormat.JPEG.mimeType, ExportFormat.IMAGE_PNG to ImageFileFormat.PNG.mimeType,
            ExportFormat.VIDEO_MP4 to "video/mp4"
        )

        /** The settings whose values change the exported image. */
        private val OPERATION_SETTINGS: List<Class<out Settings<*>>> = listOf(
            ColorAdjustmentSettings::class.java, FilterSettings::class.java, FocusSettings::class.java,
            TransformSettings::class.java, LayerListSettings::class.java, TrimSettings::class.java,
            VideoCompositionSettings::class.java, AudioOverlaySettings::class.java, WatermarkSettings::class.java
        )
    }
}
