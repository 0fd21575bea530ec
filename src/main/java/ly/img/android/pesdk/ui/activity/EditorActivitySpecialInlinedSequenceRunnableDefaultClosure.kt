/*
 * Starts an export through the activity only when the save state is not already in export mode.
 */
package ly.img.android.pesdk.ui.activity

import android.util.Log

import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.utils.ThreadUtils

class EditorActivitySpecialInlinedSequenceRunnableDefaultClosure(name: String, private val editorActivity: EditorActivity) :
    ThreadUtils.SequencedThreadRunnable(name) {
    override fun run() {
        val stateHandler = editorActivity.stateHandler
        val isInExport = stateHandler[EditorSaveState::class].isInExportMode
        // A second request made while an export is running is logged as an error and dropped.
        if (isInExport) {
            Log.e("IMGLY", "Still in export")
        } else {
            editorActivity.internalStartExport(stateHandler)
        }
    }
}
