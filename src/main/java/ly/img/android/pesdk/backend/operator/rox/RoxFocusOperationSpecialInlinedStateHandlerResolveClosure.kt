package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Resolves the [EditorShowState] from the state handler of the given bindable.
 */
class RoxFocusOperationSpecialInlinedStateHandlerResolveClosure(private val bindable: StateHandlerBindable) : () -> EditorShowState {

    /**
     * @return the [EditorShowState] instance.
     */
    override fun invoke(): EditorShowState = bindable.stateHandler.getStateModel(EditorShowState::class.java)
}
