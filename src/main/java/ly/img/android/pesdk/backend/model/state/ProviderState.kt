package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.WeakCallSet

/**
 * The provider state dispatches provider updates.<br>
 * You can add an update listener to get notified when a provider is updated.
 */
open class ProviderState : ImglyState() {

    /**
     * Listeners are held weakly, so a listener that nothing else references can vanish without
     * being removed.
     */
    protected val updateListener = UpdateMap()

    /**
     * Add a *new* update listener. It is recommended to not use a lambda for this listener.<br>
     * The listener is weakly referenced and may be dropped if nothing else holds a reference to it.
     *
     * @param listener this function will be called if the provider gets a new status
     */
    public fun addProviderUpdateListener(listener: OnProviderUpdate) {
        // Keep a strong reference to the listener elsewhere, or it may be dropped and never
        // called.
        updateListener.add(listener)
    }

    /**
     * Remove a update listener.
     *
     * @param listener to remove from update callback list
     */
    public fun removeProviderUpdateListener(listener: OnProviderUpdate) {
        updateListener.remove(listener)
    }

    /**
     * This method is to manually update a provider<br>
     * For the weather provider the [Event.WEATHER_PROVIDER_UPDATE] event is dispatched,<br>
     * all registered update listeners are notified in any case<br>
     *
     * @param providerName i.e. [WEATHER_PROVIDER_NAME]
     */
    public fun updateProvider(providerName: String) {
        // Only the weather provider has its own event; any other name skips the dispatch but still
        // reaches the listeners below.
        when (providerName) {
            WEATHER_PROVIDER_NAME -> dispatchEvent(Event.WEATHER_PROVIDER_UPDATE)
        }
        // Listeners are notified after the event is dispatched, for any provider name.
        updateListener.onProviderUpdate(providerName)
    }

    /**
     * Event names for the [ProviderState]
     */
    object Event {
        /**
         * This prefix is not the class name, so event names start with "SmartStickerConfig".
         */
        private const val CLASS = "SmartStickerConfig"
        /**
         * Will be triggered if the weather provider is updated
         */
        const val WEATHER_PROVIDER_UPDATE = "$CLASS.WEATHER_PROVIDER_UPDATE"
    }

    companion object {
        /**
         * provider name string for weather updates
         */
        const val WEATHER_PROVIDER_NAME = "WeatherProvider"
    }

    /**
     * Provider update listener
     */
    interface OnProviderUpdate {
        /**
         * This method will be called on the main thread
         *
         * @param providerName the name of the updated provider
         */
        fun onProviderUpdate(providerName: String)
    }

    /**
     * Weakly referenced set of provider update listeners
     */
    protected class UpdateMap : WeakCallSet<OnProviderUpdate>() {
        internal fun onProviderUpdate(providerName: String) {
            // Listeners are always called on the main thread, whatever thread called
            // updateProvider.
            object : ThreadUtils.MainThreadRunnable() {
                override fun run() {

                    // Iterates the listeners still held when the runnable runs on the main thread,
                    // not when updateProvider was called.
                    for (update in this@UpdateMap) {
                        update.onProviderUpdate(providerName)
                    }
                }
            }.invoke()
        }
    }
}
