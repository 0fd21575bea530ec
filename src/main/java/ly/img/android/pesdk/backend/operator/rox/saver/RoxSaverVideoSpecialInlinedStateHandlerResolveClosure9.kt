package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Resolves the [VideoEditorSaveSettings] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure9(val obj: StateHandlerBindable) :
  kotlin.Function0<StateObservable>
{
  override fun invoke(): StateObservable = obj.stateHandler.getStateModel(VideoEditorSaveSettings::class.java)
}
