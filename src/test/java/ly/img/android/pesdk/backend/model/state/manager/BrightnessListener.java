package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

/**
 * Test listener of the brightness event; its event accessor is written as the generated ones are.
 */
public class BrightnessListener {
    public final List<Float> received = new ArrayList<>();

    void onBrightnessChanged(ColorAdjustmentSettings settings) {
        received.add(settings.getBrightness());
    }
}
