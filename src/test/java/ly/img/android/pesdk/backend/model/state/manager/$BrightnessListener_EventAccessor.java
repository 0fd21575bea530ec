/*
 * Connects BrightnessListener to the ColorAdjustmentSettings.BRIGHTNESS event and passes the
 * current settings model to onBrightnessChanged. The event is listed only as a synchrony event;
 * the main-thread and worker-thread lists share one empty array.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BRIGHTNESS;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

/**
 * Test event accessor of {@link BrightnessListener}, in the form of the generated accessors.
 */
public class $BrightnessListener_EventAccessor extends $EventSet implements
        $EventCall_ColorAdjustmentSettings_BRIGHTNESS.Synchrony<BrightnessListener> {
    private static final String[] synchronyEventNames = {"ColorAdjustmentSettings.BRIGHTNESS"};
    private static final String[] noEventNames = {};

    @Override
    public synchronized void add(Object object) {
        BrightnessListener listener = (BrightnessListener) object;
        super.add(listener);
        // If the event already fired before this listener was added, the listener is called at
        // once with the current model; StateHandlerTest's replay test depends on this.
        if (initStates.contains("ColorAdjustmentSettings.BRIGHTNESS")) {
            listener.onBrightnessChanged(getStateModel(ColorAdjustmentSettings.class));
        }
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return noEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return noEventNames;
    }

    /**
     * The reverted flag is ignored, so a revert delivers the brightness the same way.
     */
    @Override
    public void $callEvent_ColorAdjustmentSettings_BRIGHTNESS(BrightnessListener listener, boolean reverted) {
        listener.onBrightnessChanged(getStateModel(ColorAdjustmentSettings.class));
    }
}
