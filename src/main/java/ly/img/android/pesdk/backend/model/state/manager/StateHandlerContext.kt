package ly.img.android.pesdk.backend.model.state.manager

/**
 * A context that holds a [StateHandler], found by [StateHandler.findInViewContext].
 */
interface StateHandlerContext {
    val stateHandler: StateHandler
}
