package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [TransformSettings] state model from the bound state handler.
 */
class RoxSaverVideoSpecialInlinedStateHandlerResolveClosure8(val obj: StateHandlerBindable) :
  kotlin.Function0<TransformSettings>
{
  override fun invoke(): TransformSettings = obj.stateHandler.getStateModel(TransformSettings::class.java)
}
