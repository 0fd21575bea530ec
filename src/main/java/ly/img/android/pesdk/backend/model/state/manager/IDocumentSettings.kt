package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcelable

import kotlin.reflect.KClass

/** This interface contains all the functions of [SettingsHolderInterface] that can be overriden outside */
interface IDocumentSettings : Parcelable {

    /**
     * Whether the URI permissions should be saved.
     */
    var saveUriPermissions: Boolean

    /**
     * Each call to release frees this holder's settings, so code that takes a reference must hand
     * it back here exactly once.
     */
    fun release()

    /**
     * Returns the {@link SettingsModel} of the given class.
     * This method is a convenient way of getting a {@link SettingsModel} directly without using explicit casting
     *
     * @param stateClass The class of the {@link SettingsModel} you want to get
     * @param <StateClass> The real class type as generic parameter
     *
     * @return The {@link SettingsModel} of the given class
     */
    operator fun <StateClass : StateObservable<*>> get(stateClass: Class<StateClass>): StateClass

    /**
     * Returns the {@link SettingsModel} of the given class.
     * This method is a convenient way of getting a {@link SettingsModel} directly without using explicit casting
     *
     * @param stateClass The class of the {@link SettingsModel} you want to get
     * @param <StateClass> The real class type as generic parameter
     *
     * @return The {@link SettingsModel} of the given class
     */
    operator fun <StateClass : StateObservable<*>> get(stateClass: KClass<StateClass>): StateClass

    /**
     * This method allows you to request the current [StateHandler] as a Map of [SettingsModel]s
     * per Class reference
     */
    val asMap: Map<Class<out StateObservable<*>>, StateObservable<*>>
}
