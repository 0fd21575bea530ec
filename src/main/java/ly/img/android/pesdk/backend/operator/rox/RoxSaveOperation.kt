package ly.img.android.pesdk.backend.operator.rox

import java.util.concurrent.atomic.AtomicInteger
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG

/**
 * The last operation of the export chain: every render does a chunk of work of the saver
 * (JPEG or PNG, as the [PhotoEditorSaveSettings] ask for) and returns its preview texture.
 * The result is incomplete until the file is written, so the export keeps rendering until
 * [isExportDone].
 */
class RoxSaveOperation : RoxGlOperation() {

    override val estimatedMemoryConsumptionFactor: Float = 1f

    private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }

    private var saver: AbstractRoxSaver? = null
    private var lastPreview: GlTexture? = null

    /** True once the saver has written the whole file. */
    @Volatile
    var isExportDone = false
        private set

    /** Makes the saver for the export format (AUTO keeps PNG sources as PNG). */
    private fun createSaver(): AbstractRoxSaver =
        if (saveState.exportFormat == ExportFormat.IMAGE_PNG) RoxSaverPNG(this) else RoxSaverJPEG(this)

    /** Starts a new export with the next render. */
    fun reset() {
        saver = null
        lastPreview = null
        isExportDone = false
        flagAsDirty()
    }

    /**
     * Returns the source texture of [request], or null while the source can not give the final
     * (complete) result yet.
     */
    fun requestSourceAsTextureIfDone(request: Requested): GlTexture? {
        val source = sourceOperation ?: return null
        val texture = source.render(request)
        return if (source.isIncomplete) null else texture
    }

    override fun doOperation(requested: Requested): GlTexture {
        if (!isExportDone) {
            val saver = saver ?: createSaver().also { saver = it }
            saver.doAChunkOfWork()?.let { lastPreview = it }
            if (saver.isFinished) {
                isExportDone = true
                this.saver = null
            } else {
                flagAsIncomplete()
            }
        }
        lastPreview?.let { return it }
        val sourceRequest = Request.generateSourceRequest(requested)
        val texture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()
        return texture
    }

    companion object {
        private val lowPriorityBackgroundEncoding = AtomicInteger(0)

        /** True while someone (a visible editor) wants background exports to run with low priority. */
        @JvmStatic
        val isLowPriorityBackgroundEncoding: Boolean
            get() = lowPriorityBackgroundEncoding.get() > 0

        /** Asks background exports to yield to the preview, until the matching release. */
        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            lowPriorityBackgroundEncoding.incrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            lowPriorityBackgroundEncoding.updateAndGet { if (it > 0) it - 1 else 0 }
        }
    }
}
