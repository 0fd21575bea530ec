/*
 * Delivers FilterSettings.INTENSITY to an ImageFilterViewHolder on the main thread, along with the
 * FilterSettings model from getStateModel. add registers the holder and, if initStates already
 * contains that name, schedules one refresh so the holder starts in step with the current
 * settings. The event method ignores `reverted`.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ImageFilterViewHolder_EventAccessor extends $EventSet implements
        $EventCall_FilterSettings_INTENSITY.MainThread<ImageFilterViewHolder> {
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    private static final String[] mainThreadEventNames = {
            "FilterSettings.INTENSITY",
    };

    @Override
    public synchronized void add(Object object) {
        final ImageFilterViewHolder that = (ImageFilterViewHolder) object;
        super.add(that);

        // The model is fetched inside the runnable, not when add runs. The holder therefore gets
        // whatever FilterSettings getStateModel returns at the moment the main-thread call
        // executes.
        if (initStates.contains("FilterSettings.INTENSITY")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onValueChanged($ImageFilterViewHolder_EventAccessor.this.<FilterSettings>getStateModel(FilterSettings.class));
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
    public void $callEvent_FilterSettings_INTENSITY_MAIN_TREAD(ImageFilterViewHolder that, boolean reverted) {
        // This is the same call as the catch-up in add, so reverted and normal intensity changes
        // are handled alike.
        that.onValueChanged(this.<FilterSettings>getStateModel(FilterSettings.class));
    }
}
