/*
 * Applies a block to one settings model and returns the list for chaining.
 */
package ly.img.android.pesdk.backend.model.state.manager

inline fun <reified T : Settings<*>> SettingsList.configure(block: T.() -> Unit): SettingsList {
    getSettingsModel(T::class.java).apply(block)
    return this
}
