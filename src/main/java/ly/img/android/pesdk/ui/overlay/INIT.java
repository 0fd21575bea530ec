package ly.img.android.pesdk.ui.overlay;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/**
 * Initializer of the UI overlay module; the module has no settings of its own to register in a
 * settings holder.
 */
public final class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
