/*
 * Connects a StickerOptionToolPanel to the state events it handles, listing the event names by the
 * thread they run on and giving one $callEvent method per name. Four history and selection events
 * reach the panel on the main thread and each calls refresh. The layer touch end runs on the
 * firing thread and only arms a timer, whose callback then saves the panel's history with the
 * UiStateMenu state model.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

/**
 * Routes state events to a StickerOptionToolPanel: a history step or another selected sticker
 * refreshes it, and the end of a touch on the sticker is saved to its history.
 */
@Deprecated
public class $StickerOptionToolPanel_EventAccessor extends $EventSet implements
    $EventCall_HistoryState_UNDO.MainThread<StickerOptionToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<StickerOptionToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<StickerOptionToolPanel>,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<StickerOptionToolPanel>,
    $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<StickerOptionToolPanel> {

  /**
   * These run on the thread that fires the event, which is why the touch-end handler below only
   * schedules work.
   */
  private static final String[] synchronyEventNames = {
      "EditorShowState.LAYER_TOUCH_END",
  };
  /**
   * Each name here pairs with the ..._MAIN_TREAD method of the same event below.
   */
  private static final String[] mainThreadEventNames = {
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "LayerListSettings.SELECTED_LAYER",
  };
  /**
   * No event of this panel runs on a worker thread, so this list stays empty.
   */
  private static final String[] workerThreadEventNames = {
  };

  /** Debounces touch ends, so a burst of them saves one history step. */
  private final TimeOutObject<StickerOptionToolPanel> saveHistoryOnTouchEnd = new TimeOutObject<StickerOptionToolPanel>().setCallback(new TimeOutObject.Callback<StickerOptionToolPanel>() {
    @Override
    public void onTimeOut(StickerOptionToolPanel panel) {
      // Runs once the timeout set in the touch-end handler passes, with the panel given there.
      panel.saveHistoryOnTouchEnd(getStateModel(UiStateMenu.class));
    }
  });

  /**
   * Registers the panel. If one of its main-thread events is already in initStates, it also
   * refreshes the panel once on the main thread, so the panel shows the current state without
   * waiting for the next event.
   */
  public synchronized void add(Object eventObjectObj) {
    final StickerOptionToolPanel object = (StickerOptionToolPanel) eventObjectObj;
    super.add(object);
    if (initStates.contains("HistoryState.UNDO") || initStates.contains("HistoryState.REDO")
        || initStates.contains("HistoryState.HISTORY_CREATED") || initStates.contains("LayerListSettings.SELECTED_LAYER")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.refresh();
        }
      });
    }
  }

  public String[] getSynchronyEventNames() { return synchronyEventNames; }
  public String[] getMainThreadEventNames() { return mainThreadEventNames; }
  public String[] getWorkerThreadEventNames() { return workerThreadEventNames; }

  /**
   * Undo, redo, a new history and a changed layer selection each refresh the panel; the reverted
   * flag is not used.
   */
  public void $callEvent_HistoryState_UNDO_MAIN_TREAD(StickerOptionToolPanel object, boolean reverted) {
    object.refresh();
  }
  public void $callEvent_HistoryState_REDO_MAIN_TREAD(StickerOptionToolPanel object, boolean reverted) {
    object.refresh();
  }
  public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(StickerOptionToolPanel object, boolean reverted) {
    object.refresh();
  }
  public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(StickerOptionToolPanel object, boolean reverted) {
    object.refresh();
  }
  public void $callEvent_EditorShowState_LAYER_TOUCH_END(StickerOptionToolPanel object, boolean reverted) {
    // Arms the timer with 30 and this panel instead of saving here on the firing thread.
    saveHistoryOnTouchEnd.setTimeOut(30, object);
  }
}
