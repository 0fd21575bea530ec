package ly.img.android.pesdk.backend.model.state

/**
 * The providers of smart stickers, e.g. a weather provider that reports through
 * [updateProvider] with [ProviderState.WEATHER_PROVIDER_NAME]; the editor starts them while it is in
 * front.
 */
open class SmartStickerConfig : ProviderState() {

    /** True between [startProvider] and [stopProvider]. */
    var isProviderRunning = false
        private set

    /**
     * Starts the providers; a running provider fires [ProviderState.Event.WEATHER_PROVIDER_UPDATE]
     * through [updateProvider].
     */
    fun startProvider() {
        isProviderRunning = true
    }

    /** Stops the providers; updates that arrive later are ignored. */
    fun stopProvider() {
        isProviderRunning = false
    }
}
