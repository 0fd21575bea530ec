package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [ProgressState] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure7(val obj: StateHandlerBindable) :
  kotlin.Function0<ProgressState>
{
  override fun invoke(): ProgressState = obj.stateHandler.getStateModel(ProgressState::class.java)
}
