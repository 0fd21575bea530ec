package ly.img.android.pesdk.backend.overlay;

import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/**
 * Initializer of the backend overlay module: registers its settings in a new settings holder.
 */
public final class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
        settingsHolder.getSettingsModel(OverlaySettings.class);
    }
}
