/*
 * Function object that fetches the EditorShowState state model from the bindable's current
 * stateHandler on every call, not once at construction.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure5(private val bindable: StateHandlerBindable) :
    () -> EditorShowState {
  override fun invoke(): EditorShowState = bindable.stateHandler.getStateModel(EditorShowState::class.java)
}
