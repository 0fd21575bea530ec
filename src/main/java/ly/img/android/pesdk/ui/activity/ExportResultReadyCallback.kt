/*
 * Forwards an export result to EditorActivity.onResultReady with both URIs and true, ignoring the
 * state handler it receives.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

internal class ExportResultReadyCallback(private val editorActivity: EditorActivity) :
    Function3<StateHandler, Uri?, Uri?, Unit> {
    override fun invoke(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) {
        editorActivity.onResultReady(sourceUri, resultUri, true)
    }
}
