/*
 * Delivers the LayerListSettings.SELECTED_LAYER event to a UiStateMenu by calling its
 * onLayerListSettingsChanged with the current LayerListSettings model, on the main thread. The
 * three name arrays tell the $EventSet base which thread each event name is handled on; only the
 * main-thread list has an entry here.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/** @exclude */
@Deprecated
public class $UiStateMenu_EventAccessor extends $EventSet
        implements $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<UiStateMenu> {
    private static final String[] synchronyEventNames = new String[] {};
    private static final String[] mainThreadEventNames =
            new String[] { "LayerListSettings.SELECTED_LAYER" };
    private static final String[] workerThreadEventNames = new String[] {};

    @Override
    public synchronized void add(final Object o) {
        final UiStateMenu object = (UiStateMenu) o;
        super.add(object);
        // When the event name is already in initStates, the newly added menu gets one catch-up
        // call, posted to the main thread to match how the event is normally delivered.
        if (initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onLayerListSettingsChanged($UiStateMenu_EventAccessor.this.getStateModel(LayerListSettings.class));
                }
            });
        }
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(UiStateMenu object, boolean reverted) {
        // A reverted event is ignored, so only forward changes reach the menu.
        if (reverted) {
            return;
        }
        object.onLayerListSettingsChanged(getStateModel(LayerListSettings.class));
    }
}
