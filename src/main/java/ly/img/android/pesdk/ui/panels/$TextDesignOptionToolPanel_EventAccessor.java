/*
 * Connects a TextDesignOptionToolPanel to the state events it handles, and all seven run on the
 * main thread. Each name in the list pairs with a $callEvent_..._MAIN_TREAD method that forwards
 * to one panel method and ignores the reverted flag.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_ColorPipetteState_COLOR;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Routes state events to a TextDesignOptionToolPanel on the UI thread: the pipette colour, the
 * history and the selection refresh it, a double tap edits the design and a touch end saves it.
 * The name list must stay in step with the implemented interfaces.
 */
@Deprecated
public class $TextDesignOptionToolPanel_EventAccessor extends $EventSet implements
    $EventCall_ColorPipetteState_COLOR.MainThread<TextDesignOptionToolPanel>,
    $EventCall_HistoryState_UNDO.MainThread<TextDesignOptionToolPanel>,
    $EventCall_HistoryState_REDO.MainThread<TextDesignOptionToolPanel>,
    $EventCall_HistoryState_HISTORY_CREATED.MainThread<TextDesignOptionToolPanel>,
    $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<TextDesignOptionToolPanel>,
    $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.MainThread<TextDesignOptionToolPanel>,
    $EventCall_EditorShowState_LAYER_TOUCH_END.MainThread<TextDesignOptionToolPanel> {
  /**
   * Only this list is filled, and its order follows the implemented interfaces.
   */
  private static final String[] mainThreadEventNames = {
      "ColorPipetteState.COLOR",
      "HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "LayerListSettings.SELECTED_LAYER",
      "EditorShowState.LAYER_DOUBLE_TAPPED",
      "EditorShowState.LAYER_TOUCH_END",
  };

  /**
   * Returns a fresh empty array on each call, since the panel has no synchrony or worker-thread
   * events.
   */
  public String[] getSynchronyEventNames() { return new String[0]; }
  public String[] getMainThreadEventNames() { return mainThreadEventNames; }
  public String[] getWorkerThreadEventNames() { return new String[0]; }

  public void $callEvent_ColorPipetteState_COLOR_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.setPipetteColor();
  }
  /**
   * Undo, redo, a created history and a changed selection all call updateUi; only the pipette,
   * double tap and touch end reach other panel methods.
   */
  public void $callEvent_HistoryState_UNDO_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.updateUi();
  }
  public void $callEvent_HistoryState_REDO_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.updateUi();
  }
  public void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.updateUi();
  }
  public void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.updateUi();
  }
  public void $callEvent_EditorShowState_LAYER_DOUBLE_TAPPED_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.onDoubleTapped();
  }
  /**
   * Saves the history right away on the main thread, while the sticker panel delays its save with
   * a timeout.
   */
  public void $callEvent_EditorShowState_LAYER_TOUCH_END_MAIN_TREAD(TextDesignOptionToolPanel object, boolean reverted) {
    object.saveHistoryOnTouchEnd();
  }
}
