/*
 * Keeps a MenuToolPanel in step with history, video playback, mute and tool stack events, all
 * delivered on the main thread. Six of the seven events simply call onMenuChanged. The tool stack
 * event instead arms a per-accessor timer, whose callback passes the current UiStateMenu to
 * changeQuickOptionVisibility. When a panel is added, events already recorded in initStates are
 * replayed in two groups, and the tool stack replay also goes through the timer.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_TrimSettings_MUTE_STATE;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $MenuToolPanel_EventAccessor extends $EventSet
    implements
    $EventCall_HistoryState_UNDO.MainThread<MenuToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<MenuToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<MenuToolPanel>,
    $EventCall_VideoState_VIDEO_START.MainThread<MenuToolPanel>,
    $EventCall_TrimSettings_MUTE_STATE.MainThread<MenuToolPanel>,
    $EventCall_VideoState_VIDEO_STOP.MainThread<MenuToolPanel>,
    $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<MenuToolPanel> {

    private final static String[] synchronyEventNames = {
        
    };
    /**
     * Each of the seven names pairs with one implemented MainThread interface and one _MAIN_TREAD
     * method below. The other two arrays are empty.
     */
    private final static String[] mainThreadEventNames = {
        "HistoryState.UNDO",
        "HistoryState.REDO",
        "HistoryState.HISTORY_CREATED",
        "VideoState.VIDEO_START",
        "TrimSettings.MUTE_STATE",
        "VideoState.VIDEO_STOP",
        "UiStateMenu.TOOL_STACK_CHANGED"
    };
    private final static String[] workerThreadEventNames = {
        
    };

    /**
     * This timer is created with the accessor and is shared by the replay in add and the live tool
     * stack handler. UiStateMenu is read only when the callback runs.
     */
    private TimeOutObject<MenuToolPanel> changeQuickOptionVisibility = new TimeOutObject<MenuToolPanel>().setCallback(new TimeOutObject.Callback<MenuToolPanel>() {
        @Override
        public void onTimeOut(MenuToolPanel myObject) {

            myObject.changeQuickOptionVisibility($MenuToolPanel_EventAccessor.this.getStateModel(UiStateMenu.class));
        }
    });
    @Override
    public synchronized void add(Object object) {
        final MenuToolPanel myObject = (MenuToolPanel) object;

        super.add(myObject);
        
        // The tool stack replay is queued before the menu replay. It only arms the timer, so
        // changeQuickOptionVisibility is called later, after the timeout of 30.
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                                         changeQuickOptionVisibility.setTimeOut(30, myObject);
                }
            });
        }
        // Any of these six names triggers a single onMenuChanged replay. For example, with both
        // VIDEO_START and MUTE_STATE recorded, the panel is still updated only once.
        if (initStates.contains("HistoryState.UNDO") ||
            initStates.contains("HistoryState.REDO") ||
            initStates.contains("HistoryState.HISTORY_CREATED") ||
            initStates.contains("TrimSettings.MUTE_STATE") ||
            initStates.contains("VideoState.VIDEO_START") ||
            initStates.contains("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.onMenuChanged();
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

    /**
     * Undo, redo, history creation, video start, video stop and mute changes all map to the same
     * onMenuChanged call, and none of these handlers reads the reverted flag.
     */
    public void $callEvent_HistoryState_UNDO_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_HistoryState_REDO_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_VideoState_VIDEO_START_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_TrimSettings_MUTE_STATE_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_VideoState_VIDEO_STOP_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        myObject.onMenuChanged();
    }
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(MenuToolPanel myObject, boolean reverted) {
        // Same reverted filter as the frame option panel; only a delivery without the flag
        // restarts the 30 unit debounce.
        if (reverted) return;
        
                changeQuickOptionVisibility.setTimeOut(30, myObject);
    }
}
