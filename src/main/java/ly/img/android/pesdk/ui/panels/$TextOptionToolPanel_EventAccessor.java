/*
 * Connects a TextOptionToolPanel to editor state events, mapping each event name to one panel
 * call. The names are split by delivery: two are synchrony events, seven are main-thread events
 * and none are worker-thread events. When a panel is added, add replays each handler whose event
 * is already in initStates so the panel starts in step with the current state, and it posts
 * main-thread work through ThreadUtils. Touch-end and tool-stack events go through two
 * TimeOutObject fields. Each accessor has one of each, shared by every panel it holds, and their
 * callbacks pass the current UiStateMenu to the panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $TextOptionToolPanel_EventAccessor extends $EventSet implements
    $EventCall_TextLayerSettings_CONFIG.Synchrony<TextOptionToolPanel>,
    $EventCall_HistoryState_UNDO.MainThread<TextOptionToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<TextOptionToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<TextOptionToolPanel>,
    $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.MainThread<TextOptionToolPanel>,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<TextOptionToolPanel>,
    $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<TextOptionToolPanel>,
    $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<TextOptionToolPanel>,
    $EventCall_LayerListSettings_LAYER_LIST.MainThread<TextOptionToolPanel> {
  /**
   * These events are handled by the two methods without a _MAIN_TREAD suffix, and add replays them
   * on the calling thread.
   */
  private static final String[] synchronyEventNames = {
      "TextLayerSettings.CONFIG",
      "EditorShowState.LAYER_TOUCH_END",
  };
  /**
   * Each name here matches one MainThread interface in the implements list and one _MAIN_TREAD
   * handler below.
   */
  private static final String[] mainThreadEventNames = {
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "EditorShowState.LAYER_DOUBLE_TAPPED",
      "LayerListSettings.SELECTED_LAYER",
      "UiStateMenu.TOOL_STACK_CHANGED",
      "LayerListSettings.LAYER_LIST",
  };
  /**
   * Empty, so no event is listed for worker-thread delivery.
   */
  private static final String[] workerThreadEventNames = {
  };

  /**
   * Armed from the touch-end handler and from add. The callback reads the UiStateMenu model when
   * it runs, not when the timer was set.
   */
  private TimeOutObject<TextOptionToolPanel> saveHistoryOnTouchEnd = new TimeOutObject<TextOptionToolPanel>().setCallback(new TimeOutObject.Callback<TextOptionToolPanel>() {
    @Override
    public void onTimeOut(TextOptionToolPanel panel) {
      panel.saveHistoryOnTouchEnd(getStateModel(UiStateMenu.class));
    }
  });
  /**
   * Same pattern for tool-stack changes, with the UiStateMenu model read at callback time.
   */
  private TimeOutObject<TextOptionToolPanel> changeQuickOptionVisibility = new TimeOutObject<TextOptionToolPanel>().setCallback(new TimeOutObject.Callback<TextOptionToolPanel>() {
    @Override
    public void onTimeOut(TextOptionToolPanel panel) {
      panel.changeQuickOptionVisibility(getStateModel(UiStateMenu.class));
    }
  });

  /**
   * Synchronized, so one panel's registration and replay checks do not interleave with another add
   * on this accessor. The cast throws ClassCastException for any object that is not a
   * TextOptionToolPanel.
   */
  public synchronized void add(Object eventObjectObj) {
    final TextOptionToolPanel object = (TextOptionToolPanel) eventObjectObj;
    super.add(object);
    // LAYER_TOUCH_END is replayed by arming the timer directly, not through a main-thread post,
    // matching its synchrony handler.
    if(initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
      saveHistoryOnTouchEnd.setTimeOut(30, object);
    }
    if(initStates.contains("TextLayerSettings.CONFIG")) {
      object.updateUi();
    }
    // UNDO, REDO and HISTORY_CREATED all map to onHistoryChanged, so one post covers any mix of
    // them. For example, with both UNDO and REDO present the panel still gets a single call.
    if(initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO") || initStates.contains("HistoryState.HISTORY_CREATED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onHistoryChanged(getStateModel(HistoryState.class));
        }
      });
    }
    // LAYER_LIST and SELECTED_LAYER both map to onLayerOrderChange, so they are likewise replayed
    // with a single post.
    if(initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onLayerOrderChange();
        }
      });
    }
    // Unlike the touch-end replay, this timer is armed inside a main-thread post, matching the
    // main-thread delivery of TOOL_STACK_CHANGED.
    if(initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          changeQuickOptionVisibility.setTimeOut(30, object);
        }
      });
    }
  }

  public String[] getSynchronyEventNames() { return synchronyEventNames; }
  public String[] getMainThreadEventNames() { return mainThreadEventNames; }
  public String[] getWorkerThreadEventNames() { return workerThreadEventNames; }

  public void $callEvent_TextLayerSettings_CONFIG(TextOptionToolPanel object, boolean reverted) {
    object.updateUi();
  }
  /**
   * The undo, redo and history-created handlers are identical: each passes the panel the current
   * HistoryState.
   */
  public void $callEvent_HistoryState_UNDO_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onHistoryChanged(getStateModel(HistoryState.class));
  }
  public void $callEvent_HistoryState_REDO_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onHistoryChanged(getStateModel(HistoryState.class));
  }
  public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onHistoryChanged(getStateModel(HistoryState.class));
  }
  public void $callEvent_EditorShowState_LAYER_DOUBLE_TAPPED_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onDoubleTapped();
  }
  public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onLayerOrderChange();
  }
  /**
   * Arms the shared timer instead of saving history at once; the save runs in the callback of the
   * saveHistoryOnTouchEnd field.
   */
  public void $callEvent_EditorShowState_LAYER_TOUCH_END(TextOptionToolPanel object, boolean reverted) {
    saveHistoryOnTouchEnd.setTimeOut(30, object);
  }
  public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    changeQuickOptionVisibility.setTimeOut(30, object);
  }
  public void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(TextOptionToolPanel object, boolean reverted) {
    object.onLayerOrderChange();
  }
}
