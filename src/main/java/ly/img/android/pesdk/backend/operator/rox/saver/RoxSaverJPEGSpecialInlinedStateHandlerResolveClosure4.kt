/*
 * Function object that fetches the ProgressState state model from the bindable's current
 * stateHandler on every call, not once at construction.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure4(private val bindable: StateHandlerBindable) :
    () -> ProgressState {
  override fun invoke(): ProgressState = bindable.stateHandler.getStateModel(ProgressState::class.java)
}
