package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [TrimSettings] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure5(val obj: StateHandlerBindable) :
  kotlin.Function0<TrimSettings>
{
  override fun invoke(): TrimSettings = obj.stateHandler.getStateModel(TrimSettings::class.java)
}
