package ly.img.android.pesdk.backend.model.state.manager

/**
 * An extension of the [StateHandlerBindable]
 *
 * This provides a simple lazy delegate to fetch the settings from the [StateHandlerBindable.stateHandler] stack.
 * This can not make sure your settings is not null depending on the order of delegates.
 * Currently t there is no better solution.
 *
 */
inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(): Lazy<T> =
    lazy { stateHandler.getStateModel(T::class.java) }

/**
 * An extension of the [StateHandlerBindable]
 *
 * This provides a simple lazy delegate to fetch the settings from the parameter or if this is null from the [ImgLySettingsList]
 * This can not make sure your settings is not null depending on the order of delegates.
 * Currently t there is no better solution.
 *
 * @param settings The ImgLySettingsList that should be used instead of the one inside the [StateHandler]
 */
inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(settings: T?): Lazy<T> =
    lazy { settings ?: stateHandler.getStateModel(T::class.java) }

/**
 * An extension of the [StateObservable]
 *
 * This provides a simple lazy delegate to fetch the settings from the [StateHandlerBindable.stateHandler] stack.
 * This can not make sure your settings is not null depending on the order of delegates.
 * Currently t there is no better solution.
 *
 */
inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(): Lazy<T> =
    lazy { getStateModel(T::class.java) }

/**
 * An extension of the [StateObservable]
 *
 * This provides a simple lazy delegate to fetch the settings from the parameter or if this is null from the [ImgLySettingsList]
 * This can not make sure your settings is not null depending on the order of delegates.
 * Currently t there is no better solution.
 *
 * @param settings The ImgLySettingsList that should be used instead of the one inside the [StateHandler]
 */
inline fun <reified T : StateObservable<*>> StateObservable<*>.stateHandlerResolve(settings: T?): Lazy<T> =
    lazy { settings ?: getStateModel(T::class.java) }

/**
 * An extension of the [StateHandlerContext]
 *
 * This provides a simple lazy delegate to fetch the settings from the [StateHandlerContext.stateHandler] stack.
 * This can not make sure your settings is not null depending on the order of delegates.
 * Currently t there is no better solution.
 *
 */
inline fun <reified T : StateObservable<*>> StateHandlerContext.stateHandlerResolve(): Lazy<T> =
    lazy { stateHandler.getStateModel(T::class.java) }
