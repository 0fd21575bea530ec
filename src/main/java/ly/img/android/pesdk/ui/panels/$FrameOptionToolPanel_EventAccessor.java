/*
 * Connects a FrameOptionToolPanel to seven state events. The frame config event is a synchrony
 * event that refreshes the panel. History events update the history controls, and layer list and
 * selection changes call onLayerOrderChange. Tool stack changes schedule a delayed quick option
 * visibility update through a timer. Every handler except the frame config one runs on the main
 * thread. On add, events already in initStates are replayed in groups, each group queuing its
 * panel method once.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $FrameOptionToolPanel_EventAccessor extends $EventSet
    implements
    $EventCall_FrameSettings_FRAME_CONFIG.Synchrony<FrameOptionToolPanel>,
    $EventCall_HistoryState_UNDO.MainThread<FrameOptionToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<FrameOptionToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<FrameOptionToolPanel>,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<FrameOptionToolPanel>,
    $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<FrameOptionToolPanel>,
    $EventCall_LayerListSettings_LAYER_LIST.MainThread<FrameOptionToolPanel> {

    /**
     * The single synchrony name maps to $callEvent_FrameSettings_FRAME_CONFIG, which is the only
     * handler here without the _MAIN_TREAD suffix.
     */
    private final static String[] synchronyEventNames = {
        "FrameSettings.FRAME_CONFIG"
    };
    private final static String[] mainThreadEventNames = {
        "HistoryState.UNDO",
        "HistoryState.REDO",
        "HistoryState.HISTORY_CREATED",
        "LayerListSettings.SELECTED_LAYER",
        "UiStateMenu.TOOL_STACK_CHANGED",
        "LayerListSettings.LAYER_LIST"
    };
    private final static String[] workerThreadEventNames = {
        
    };

    /**
     * Each accessor instance has its own timer. The callback reads UiStateMenu when the timeout
     * fires, so the panel sees the menu state at that moment rather than at scheduling time.
     */
    private TimeOutObject<FrameOptionToolPanel> changeQuickOptionVisibility = new TimeOutObject<FrameOptionToolPanel>().setCallback(new TimeOutObject.Callback<FrameOptionToolPanel>() {
        @Override
        public void onTimeOut(FrameOptionToolPanel object) {

            object.changeQuickOptionVisibility($FrameOptionToolPanel_EventAccessor.this.getStateModel(UiStateMenu.class));
        }
    });
    @Override
    public synchronized void add(Object object) {
        final $FrameOptionToolPanel_EventAccessor me = this;
        final FrameOptionToolPanel myObject = (FrameOptionToolPanel) object;

        super.add(myObject);
        
        // UNDO, REDO and HISTORY_CREATED share one replay of onHistoryChanged. Unlike the live
        // undo and redo handlers, this replay does not call updateSeekBarView.
        if (initStates.contains("HistoryState.UNDO") ||
            initStates.contains("HistoryState.REDO") ||
            initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.onHistoryChanged(me.getStateModel(HistoryState.class));
                }
            });
        }
        
        if (initStates.contains("LayerListSettings.LAYER_LIST") ||
            initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.onLayerOrderChange();
                }
            });
        }
        
        // This replay runs inline on the thread calling add instead of being posted to the main
        // thread, because FRAME_CONFIG is listed as a synchrony event.
        if (initStates.contains("FrameSettings.FRAME_CONFIG")) {
            myObject.refresh();
        }
        
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                                         // The tool stack replay goes through the same timer as
                                         // live events, so changeQuickOptionVisibility is called
                                         // only after the timeout of 30 has elapsed.
                                         changeQuickOptionVisibility.setTimeOut(30, myObject);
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

    public void $callEvent_FrameSettings_FRAME_CONFIG(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.refresh();
    }
    /**
     * Undo and redo also refresh the seek bar view, which the HISTORY_CREATED handler does not.
     */
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.onHistoryChanged(getStateModel(HistoryState.class));
        myObject.updateSeekBarView();
    }
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.onHistoryChanged(getStateModel(HistoryState.class));
        myObject.updateSeekBarView();
    }
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.onHistoryChanged(getStateModel(HistoryState.class));
    }
    /**
     * Selection changes and list changes both lead to onLayerOrderChange, and neither handler
     * reads the reverted flag.
     */
    public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.onLayerOrderChange();
    }
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        // Deliveries flagged reverted are dropped; only the other path restarts the debounce.
        if (reverted) return;
        
                changeQuickOptionVisibility.setTimeOut(30, myObject);
    }

    public void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(FrameOptionToolPanel myObject, boolean reverted) {
        myObject.onLayerOrderChange();
    }
}
