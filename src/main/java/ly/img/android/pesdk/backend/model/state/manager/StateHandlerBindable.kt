package ly.img.android.pesdk.backend.model.state.manager

/**
 * Implemented by objects that keep a StateHandler they are bound to.
 */
interface StateHandlerBindable {

    /**
     * Get the linked [StateHandler]
     */
    var stateHandler: StateHandler

    /**
     * Sets the [StateHandler] into this [StateHandlerBindable]
     */
    fun bindStateHandler(stateHandler: StateHandler) {
        // The default implementation only stores the handler, so overrides that need more must
        // store it themselves too.
        this.stateHandler = stateHandler
    }
}
