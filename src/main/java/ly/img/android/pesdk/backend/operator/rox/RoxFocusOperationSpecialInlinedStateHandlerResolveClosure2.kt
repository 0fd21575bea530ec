/*
 * Supplies FocusSettings on demand; every invoke looks the model up again from the bindable's
 * state handler.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

class RoxFocusOperationSpecialInlinedStateHandlerResolveClosure2(private val bindable: StateHandlerBindable) : () -> FocusSettings {
    override fun invoke(): FocusSettings = bindable.stateHandler.getStateModel(FocusSettings::class.java)
}
