/*
 * Function object that fetches the LoadSettings state model from the bindable's current
 * stateHandler on every call, not at construction.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxSaverJPEGSpecialInlinedStateHandlerResolveClosure6(private val bindable: StateHandlerBindable) :
    () -> LoadSettings {
  override fun invoke(): LoadSettings = bindable.stateHandler.getStateModel(LoadSettings::class.java)
}
