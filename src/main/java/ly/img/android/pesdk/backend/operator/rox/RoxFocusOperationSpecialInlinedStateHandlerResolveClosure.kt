package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Resolves the [EditorShowState] from the state handler of the given bindable.
 */
class RoxFocusOperationSpecialInlinedStateHandlerResolveClosure(private val bindable: StateHandlerBindable) : () -> StateObservable {

    /**
     * @return the [EditorShowState] instance.
     */
    override fun invoke(): StateObservable = bindable.stateHandler.getStateModel(EditorShowState::class.java)
}
