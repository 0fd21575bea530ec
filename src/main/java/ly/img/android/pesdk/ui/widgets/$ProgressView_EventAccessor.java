/*
 * Forwards five ProgressState events to a ProgressView on the main thread, handing each call the
 * current ProgressState model. The four start and finish events, for both loading and exporting,
 * go to onExportStateChanged. EXPORT_PROGRESS alone goes to onExportProgressChanged. add registers
 * the view and uses initStates to schedule at most two catch-up calls. `reverted` is never read.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_ProgressState_LOADING_FINISH;
import ly.img.android.events.$EventCall_ProgressState_LOADING_START;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ProgressView_EventAccessor extends $EventSet implements
        $EventCall_ProgressState_LOADING_START.MainThread<ProgressView>,
        $EventCall_ProgressState_EXPORT_START.MainThread<ProgressView>,
        $EventCall_ProgressState_EXPORT_PROGRESS.MainThread<ProgressView>,
        $EventCall_ProgressState_LOADING_FINISH.MainThread<ProgressView>,
        $EventCall_ProgressState_EXPORT_FINISH.MainThread<ProgressView> {
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    /**
     * EXPORT_PROGRESS is the only name here with a handler of its own; the other four all converge
     * on onExportStateChanged.
     */
    private static final String[] mainThreadEventNames = {
            "ProgressState.LOADING_START",
            "ProgressState.EXPORT_START",
            "ProgressState.EXPORT_PROGRESS",
            "ProgressState.LOADING_FINISH",
            "ProgressState.EXPORT_FINISH",
    };

    @Override
    public synchronized void add(Object object) {
        final ProgressView that = (ProgressView) object;
        super.add(that);

        // All four start and finish names share one test, so any match schedules exactly one
        // onExportStateChanged. For example, initStates holding both LOADING_START and
        // EXPORT_FINISH still yields a single call. The view then reads the ProgressState to learn
        // which phase is active.
        if (initStates.contains("ProgressState.EXPORT_START") || initStates.contains("ProgressState.EXPORT_FINISH") || initStates.contains("ProgressState.LOADING_START") || initStates.contains("ProgressState.LOADING_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onExportStateChanged($ProgressView_EventAccessor.this.<ProgressState>getStateModel(ProgressState.class));
                }
            });
        }
        // This check comes second. With EXPORT_START and EXPORT_PROGRESS both present, the state
        // refresh is scheduled before the progress refresh.
        if (initStates.contains("ProgressState.EXPORT_PROGRESS")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onExportProgressChanged($ProgressView_EventAccessor.this.<ProgressState>getStateModel(ProgressState.class));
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
    public void $callEvent_ProgressState_LOADING_START_MAIN_TREAD(ProgressView that, boolean reverted) {
        // Loading events also call the export-state handler here. EditorRootView's accessor, by
        // contrast, splits loading and export into separate handlers.
        that.onExportStateChanged(this.<ProgressState>getStateModel(ProgressState.class));
    }

    @Override
    public void $callEvent_ProgressState_EXPORT_START_MAIN_TREAD(ProgressView that, boolean reverted) {
        that.onExportStateChanged(this.<ProgressState>getStateModel(ProgressState.class));
    }

    @Override
    public void $callEvent_ProgressState_EXPORT_PROGRESS_MAIN_TREAD(ProgressView that, boolean reverted) {
        // This is the only path to onExportProgressChanged. The value comes from the ProgressState
        // at call time, not from anything carried by the event.
        that.onExportProgressChanged(this.<ProgressState>getStateModel(ProgressState.class));
    }

    @Override
    public void $callEvent_ProgressState_LOADING_FINISH_MAIN_TREAD(ProgressView that, boolean reverted) {
        that.onExportStateChanged(this.<ProgressState>getStateModel(ProgressState.class));
    }

    @Override
    public void $callEvent_ProgressState_EXPORT_FINISH_MAIN_TREAD(ProgressView that, boolean reverted) {
        that.onExportStateChanged(this.<ProgressState>getStateModel(ProgressState.class));
    }
}
