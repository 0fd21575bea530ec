package ly.img.android.pesdk.ui;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Initializer of the UI module: registers its settings in a new settings holder.
 */
public final class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
        settingsHolder.getSettingsModel(UiConfigTheme.class);
    }
}
