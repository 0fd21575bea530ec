package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Resolves the [ProgressState] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure7(val obj: StateHandlerBindable) :
  kotlin.Function0<StateObservable>
{
  override fun invoke(): StateObservable = obj.stateHandler.getStateModel(ProgressState::class.java)
}
