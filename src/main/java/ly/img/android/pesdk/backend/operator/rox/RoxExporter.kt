package ly.img.android.pesdk.backend.operator.rox

import android.util.Log
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Request

/**
 * One export of the edited image: the editor's operation chain with a [RoxSaveOperation] at its
 * end, bound to [stateHandler] and rendered chunk by chunk on a GL thread, each chunk queued
 * through [queueEvent], until the file is written. Then it tells the [EditorSaveState] that the
 * export is done (or failed) and the [ProgressState] that it finished, and calls [onFinish] on the
 * GL thread. The editor's preview runs it on its GL thread, the headless RenderService on its own.
 */
class RoxExporter(
    private val stateHandler: StateHandler,
    private val queueEvent: (Runnable) -> Unit,
    private val onFinish: (failed: Boolean) -> Unit
) {

    /** Queues the export; the chain is made on the GL thread with the first chunk. */
    fun start() = queueEvent(Runnable {
        val chain = bindChain(stateHandler, createOperations() + RoxSaveOperation())
        val request = Request.obtain()!!
        request.setIsPreviewMode(false)
        val crop = stateHandler.getStateModel(TransformSettings::class.java).getCropRect(MultiRect.obtain())
        request.setRegion(crop)
        crop.recycle()
        exportChunk(chain, chain.last() as RoxSaveOperation, request)
    })

    /**
     * Does one chunk of the export; queues the next one until the saver is done. A chunk that
     * fails (e.g. the output can not be written) ends the export with the save state's error.
     */
    private fun exportChunk(chain: List<RoxGlOperation>, save: RoxSaveOperation, request: Request) {
        val failed = try {
            save.render(request)
            false
        } catch (e: Exception) {
            Log.e("RoxExporter", "export failed", e)
            true
        }
        if (!failed && !save.isExportDone) {
            queueEvent(Runnable { exportChunk(chain, save, request) })
            return
        }
        request.recycle()
        for (operation in chain) {
            stateHandler.unregisterSettingsEventListener(operation)
            operation.releaseGlContext()
        }
        stateHandler.getStateModel(EditorSaveState::class.java).apply { if (failed) notifyExportFailed() else notifyExportDone() }
        stateHandler.getStateModel(ProgressState::class.java).notifyExportFinish()
        onFinish(failed)
    }

    companion object {
        /** The operations that render the edited image, first to last; the preview ends them with its screen. */
        @JvmStatic
        fun createOperations(): List<RoxGlOperation> = listOf(
            RoxLoadOperation(),
            RoxAdjustOperation(),
            RoxClarityOperation(),
            RoxSharpnessOperation(),
            RoxFilterOperation(),
            RoxFocusOperation(),
            RoxLayerCombineOperation(),
            RoxCropMaskOperation(),
            RoxWatermarkOperation()
        )

        /** Binds the operations to the state handler, each one the source of the next. */
        @JvmStatic
        fun bindChain(stateHandler: StateHandler, chain: List<RoxGlOperation>): List<RoxGlOperation> {
            var source: RoxGlOperation? = null
            for (operation in chain) {
                operation.bindStateHandler(stateHandler)
                operation.sourceOperation = source
                stateHandler.registerSettingsEventListener(operation)
                source = operation
            }
            return chain
        }
    }
}
