/*
 * Assembles an EditorSDKResult from the export status, a dump of the current settings, the
 * product, and the source and result URIs, then hands it to the activity's onExportDone. When that
 * returns true, the editor show state is finished at once, and the activity's result is set and
 * the activity finished on the main thread. The export-finish progress notification is posted in
 * either case.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.utils.ThreadUtils

class EditorActivityOnResultReadyInlinedSequenceRunnableDefaultClosure(name: String, private val hasExported: Boolean, private val editorActivity: EditorActivity, private val inputUri: Uri?, private val resultUri: Uri?) :
    ThreadUtils.SequencedThreadRunnable(name) {
    override fun run() {
        // hasExported true gives EXPORT_DONE; false gives DONE_WITHOUT_EXPORT.
        val result = EditorSDKResult.Builder(
            if (hasExported)
                EditorSDKResult.Status.EXPORT_DONE
            else
                EditorSDKResult.Status.DONE_WITHOUT_EXPORT
        )
        val settingsList = editorActivity.stateHandler.createSettingsListDump()
        result.setSettingsList(settingsList)
        result.setProduct(editorActivity.stateHandler.product)

        result.setSourceUri(inputUri)
        result.setResultUri(resultUri)

        val closeEditor = editorActivity.onExportDone(result.result)
        if (closeEditor) {
            editorActivity.stateHandler[EditorShowState::class].finishNow()
        }

        ThreadUtils.postToMainThread {
            editorActivity.stateHandler[ProgressState::class]
                .notifyExportFinish()

            // Only a true return from onExportDone closes the activity; otherwise the editor stays
            // open after the notification.
            if (closeEditor) {
                editorActivity.setResult(result)
                editorActivity.finish()
            }
        }
    }
}
