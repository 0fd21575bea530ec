package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass

import ly.img.android.Feature
import ly.img.android.IMGLYProduct

/**
 * Extends IDocumentSettings with reference counting, model lookup by Settings class, and feature
 * checks.
 */
interface SettingsHolderInterface : IDocumentSettings {

    /**
     * Acquires a reference to this settings holder.
     */
    fun acquireReference(): SettingsHolderInterface

    /**
     * This method is ONLY used internally!
     * It allows you to get a [SettingsModel] of a certain class from this [StateHandler].
     */
    fun <StateClass : Settings<*>> getSettingsModel(stateClass: Class<StateClass>): StateClass

    /**
     * This method is ONLY used internally!
     * It allows you to get a [SettingsModel] of a certain class from this [StateHandler].
     */
    fun <StateClass : Settings<*>> getSettingsModel(stateClass: KClass<StateClass>): StateClass

    /**
     * This method is ONLY used internally!
     * Use this method to check if a [Feature] is allowed or not.
     * It returns true if the [Feature] is allowed
     */
    fun hasFeature(feature: Feature): Boolean

    /**
     * This method is ONLY used internally!
     * This method returns the [IMGLYProduct] that is used by this [StateHandler].
     */
    val product: IMGLYProduct
}
