package ly.img.android.pesdk.backend.model.state.manager

/**
 * The base class of the state models that live only in a [StateHandler], are not parcelled and
 * have no history.
 */
open class ImglyState : StateObservable<Enum<*>>()
