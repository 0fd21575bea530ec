package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure2(private val bindable: StateHandlerBindable) :
    () -> StateObservable {
  override fun invoke(): StateObservable = bindable.stateHandler.getStateModel(PhotoEditorSaveSettings::class.java)
}
