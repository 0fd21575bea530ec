/*
 * Routes six named synchronous state events to a VideoState: the four trim-time events and the
 * source-info event all call onVideoTrimLengthChanges, and the export-start event calls
 * onStartExport. The three name arrays report which events this accessor handles on each kind of
 * dispatch, and only the synchronous list has entries. On add, any of those names found in
 * initStates makes the matching handler run once right away. Each handler ignores its reverted
 * flag.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.events.$EventCall_TrimSettings_END_TIME;
import ly.img.android.events.$EventCall_TrimSettings_MAX_TIME;
import ly.img.android.events.$EventCall_TrimSettings_MIN_TIME;
import ly.img.android.events.$EventCall_TrimSettings_START_TIME;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $VideoState_EventAccessor extends $EventSet
        implements $EventCall_TrimSettings_MAX_TIME.Synchrony<VideoState>,
        $EventCall_TrimSettings_START_TIME.Synchrony<VideoState>,
        $EventCall_TrimSettings_END_TIME.Synchrony<VideoState>,
        $EventCall_EditorSaveState_EXPORT_START.Synchrony<VideoState>,
        $EventCall_TrimSettings_MIN_TIME.Synchrony<VideoState>,
        $EventCall_LoadState_SOURCE_INFO.Synchrony<VideoState> {

    /**
     * Holds one entry per implemented Synchrony interface, in the same order, so each name here
     * has a $callEvent method below.
     */
    private final static String[] synchronyEventNames = new String[]{
            "TrimSettings.MAX_TIME", "TrimSettings.START_TIME", "TrimSettings.END_TIME", "EditorSaveState.EXPORT_START", "TrimSettings.MIN_TIME", "LoadState.SOURCE_INFO"
    };

    /**
     * Empty, so nothing is handled through main-thread dispatch.
     */
    private final static String[] mainThreadEventNames = new String[]{};

    private final static String[] workerThreadEventNames = new String[]{};

    @Override
    public synchronized void add(Object context) {
        // The cast throws ClassCastException for any context that is not a VideoState, before
        // initStates is checked.
        super.add((VideoState) context);
        // All five names share one handler, so they are tested together and
        // onVideoTrimLengthChanges runs at most once per add, even when several are present.
        if (initStates.contains("TrimSettings.START_TIME") || initStates.contains("TrimSettings.END_TIME") || initStates.contains("TrimSettings.MIN_TIME") || initStates.contains("TrimSettings.MAX_TIME") || initStates.contains("LoadState.SOURCE_INFO")) {
            ((VideoState) context).onVideoTrimLengthChanges();
        }
        // Checked separately because it maps to a different handler. Both handlers can run, trim
        // first.
        if (initStates.contains("EditorSaveState.EXPORT_START")) {
            ((VideoState) context).onStartExport();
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
    public void $callEvent_TrimSettings_MAX_TIME(VideoState context, boolean reverted) {
        context.onVideoTrimLengthChanges();
    }

    @Override
    public void $callEvent_TrimSettings_START_TIME(VideoState context, boolean reverted) {
        context.onVideoTrimLengthChanges();
    }

    @Override
    public void $callEvent_TrimSettings_END_TIME(VideoState context, boolean reverted) {
        context.onVideoTrimLengthChanges();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_START(VideoState context, boolean reverted) {
        context.onStartExport();
    }

    @Override
    public void $callEvent_TrimSettings_MIN_TIME(VideoState context, boolean reverted) {
        context.onVideoTrimLengthChanges();
    }

    /**
     * Treated like a trim-time change, so a new source also recomputes the trim length.
     */
    @Override
    public void $callEvent_LoadState_SOURCE_INFO(VideoState context, boolean reverted) {
        context.onVideoTrimLengthChanges();
    }

}
