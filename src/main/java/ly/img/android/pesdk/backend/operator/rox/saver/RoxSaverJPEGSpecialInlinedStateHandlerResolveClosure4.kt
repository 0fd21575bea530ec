package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure4(private val bindable: StateHandlerBindable) :
    () -> StateObservable {
  override fun invoke(): StateObservable = bindable.stateHandler.getStateModel(ProgressState::class.java)
}
