/*
 * Delivers OverlaySettings.INTENSITY to an OverlayViewHolder on the main thread, handing
 * onValueChanged the OverlaySettings model from getStateModel. add first registers the holder
 * through super.add. If initStates contains the name, add then schedules one refresh.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $OverlayViewHolder_EventAccessor extends $EventSet implements
        $EventCall_OverlaySettings_INTENSITY.MainThread<OverlayViewHolder> {
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    private static final String[] mainThreadEventNames = {
            "OverlaySettings.INTENSITY",
    };

    @Override
    public synchronized void add(Object object) {
        final OverlayViewHolder that = (OverlayViewHolder) object;
        super.add(that);

        // The state model is looked up only when the runnable executes, so the holder sees the
        // settings as they are at that moment.
        if (initStates.contains("OverlaySettings.INTENSITY")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onValueChanged($OverlayViewHolder_EventAccessor.this.<OverlaySettings>getStateModel(OverlaySettings.class));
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
    public void $callEvent_OverlaySettings_INTENSITY_MAIN_TREAD(OverlayViewHolder that, boolean reverted) {
        // `reverted` is not read, so undoing an intensity change refreshes the holder exactly like
        // setting one.
        that.onValueChanged(this.<OverlaySettings>getStateModel(OverlaySettings.class));
    }
}
