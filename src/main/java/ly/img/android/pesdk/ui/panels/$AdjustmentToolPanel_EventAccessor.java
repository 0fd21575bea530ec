/*
 * Routes four state events to an AdjustmentToolPanel on the main thread. History undo, redo and
 * creation refresh the history buttons from the current HistoryState, and a color adjustment
 * revert refreshes the seek bar. The three name arrays are split by delivery thread and list
 * exactly the events whose MainThread interfaces and _MAIN_TREAD methods appear below. When a
 * panel is added, any of these events already recorded in initStates is replayed once, so the new
 * panel starts in step with the state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $AdjustmentToolPanel_EventAccessor extends $EventSet
    implements
    $EventCall_HistoryState_UNDO.MainThread<AdjustmentToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<AdjustmentToolPanel>,
    $EventCall_ColorAdjustmentSettings_STATE_REVERTED.MainThread<AdjustmentToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<AdjustmentToolPanel> {

    private final static String[] synchronyEventNames = {
        
    };
    /**
     * Each name pairs with one _MAIN_TREAD handler below. The synchrony and worker arrays are
     * empty, so no event reaches this panel off the main thread.
     */
    private final static String[] mainThreadEventNames = {
        "HistoryState.UNDO",
        "HistoryState.REDO",
        "ColorAdjustmentSettings.STATE_REVERTED",
        "HistoryState.HISTORY_CREATED"
    };
    private final static String[] workerThreadEventNames = {
        
    };

    @Override
    public synchronized void add(Object object) {
        final $AdjustmentToolPanel_EventAccessor me = this;
        // The cast throws ClassCastException if the added object is not an AdjustmentToolPanel.
        final AdjustmentToolPanel myObject = (AdjustmentToolPanel) object;

        super.add(myObject);
        
        // The three history names share one replay. If initStates holds both UNDO and
        // HISTORY_CREATED, onHistoryButtonStateChanged is still queued only once, and HistoryState
        // is fetched when the runnable runs rather than when it is queued.
        if (initStates.contains("HistoryState.UNDO") ||
            initStates.contains("HistoryState.REDO") ||
            initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.onHistoryButtonStateChanged(me.getStateModel(HistoryState.class));
                }
            });
        }
        
        if (initStates.contains("ColorAdjustmentSettings.STATE_REVERTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.updateSeekBar();
                }
            });
        }
        
    }

    @Override
    public String[] getSynchronyEventNames() {
        // Every call returns the same static array, shared by all instances, so a caller that
        // writes to it changes it everywhere.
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

    /**
     * The reverted flag is ignored here, so the handler runs on every delivery.
     */
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(AdjustmentToolPanel myObject, boolean reverted) {
        myObject.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(AdjustmentToolPanel myObject, boolean reverted) {
        myObject.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }
    public void $callEvent_ColorAdjustmentSettings_STATE_REVERTED_MAIN_TREAD(AdjustmentToolPanel myObject, boolean reverted) {
        myObject.updateSeekBar();
    }
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(AdjustmentToolPanel myObject, boolean reverted) {
        myObject.onHistoryButtonStateChanged(getStateModel(HistoryState.class));
    }
}
