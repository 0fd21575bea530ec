/*
 * Function object that fetches the EditorSaveState state model from the bindable's current
 * stateHandler on every call, not once at construction.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure3(private val bindable: StateHandlerBindable) :
    () -> EditorSaveState {
  override fun invoke(): EditorSaveState = bindable.stateHandler.getStateModel(EditorSaveState::class.java)
}
