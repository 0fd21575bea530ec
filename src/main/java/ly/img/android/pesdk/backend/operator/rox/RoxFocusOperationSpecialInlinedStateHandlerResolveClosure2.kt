package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

class RoxFocusOperationSpecialInlinedStateHandlerResolveClosure2(private val bindable: StateHandlerBindable) : () -> StateObservable {
    override fun invoke(): StateObservable = bindable.stateHandler.getStateModel(FocusSettings::class.java)
}
