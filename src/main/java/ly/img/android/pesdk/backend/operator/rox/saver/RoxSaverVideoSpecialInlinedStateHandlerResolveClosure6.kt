package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [LoadSettings] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure6(val obj: StateHandlerBindable) :
  kotlin.Function0<LoadSettings>
{
  override fun invoke(): LoadSettings = obj.stateHandler.getStateModel(LoadSettings::class.java)
}
