/*
 * Connects editor state events to the matching callbacks on an EditorActivity. The three name
 * arrays tell the inherited event set which thread each event is delivered on. Each $callEvent
 * method forwards one event to one activity method. add() registers a receiver and then replays
 * any event names already held in the inherited initStates set. Main-thread handlers are handed to
 * ThreadUtils.runOnMainThread, while SAVE_CLICKED runs directly on the caller's thread. Two pairs
 * of events share a handler: the two load-failure states, and IMAGE_RECT with LEAVE_TOOL.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_LoadState_IS_READY;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_BROKEN;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_UNSUPPORTED;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;

/**
 * Each MainThread interface here pairs with one name in mainThreadEventNames, and the single
 * Synchrony interface pairs with synchronyEventNames. Adding an event means updating the
 * implements list, the right array and the replay in add().
 */
@SuppressWarnings({"all"})
@Deprecated
public class $EditorActivity_EventAccessor
  extends ly.img.android.pesdk.backend.model.state.manager.$EventSet
  implements
  $EventCall_UiStateMenu_ACCEPT_CLICKED.MainThread<EditorActivity>,
  $EventCall_LoadState_SOURCE_IS_UNSUPPORTED.MainThread<EditorActivity>,
  $EventCall_LoadState_SOURCE_IS_BROKEN.MainThread<EditorActivity>,
  $EventCall_UiStateMenu_ENTER_GROUND.MainThread<EditorActivity>,
  $EventCall_LoadState_IS_READY.MainThread<EditorActivity>,
  $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND.MainThread<EditorActivity>,
  $EventCall_UiStateMenu_CLOSE_CLICKED.MainThread<EditorActivity>,
  $EventCall_EditorShowState_IMAGE_RECT.MainThread<EditorActivity> ,
  $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<EditorActivity> ,
  $EventCall_UiStateMenu_SAVE_CLICKED.Synchrony<EditorActivity>,
  $EventCall_UiStateMenu_CANCEL_CLICKED.MainThread<EditorActivity>{

  // SAVE_CLICKED is the only synchronous event, which is why add() calls onSaveClicked directly
  // instead of posting it.
  private final static String[] synchronyEventNames = {
    "UiStateMenu.SAVE_CLICKED"};
  // Ten names, one per MainThread interface above; the strings must match those tested against
  // initStates in add() exactly.
  private final static String[] mainThreadEventNames = {
    "UiStateMenu.ACCEPT_CLICKED", "LoadState.SOURCE_IS_UNSUPPORTED", "LoadState.SOURCE_IS_BROKEN",
    "UiStateMenu.ENTER_GROUND",
    "LoadState.IS_READY", "EditorSaveState.EXPORT_START_IN_BACKGROUND", "UiStateMenu.CLOSE_CLICKED",
    "EditorShowState.IMAGE_RECT", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.CANCEL_CLICKED"
  };
  // Empty, so none of this activity's handlers are dispatched on a worker thread.
  private final static String[] workerThreadEventNames = {};

  @Override
  public synchronized void add(Object receiver) {
    // A receiver that is not an EditorActivity fails here with ClassCastException, before it is
    // registered.
    final EditorActivity object = (EditorActivity) receiver;
    // Registers the receiver before the replay below, so live events reach it from this point on.
    super.add(object);

    // Both load-failure states map to one handler, and the OR means the dialog check is queued
    // once even when both are present.
    if (initStates.contains("LoadState.SOURCE_IS_BROKEN") || initStates.contains("LoadState.SOURCE_IS_UNSUPPORTED")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.showLoadingErrorDialogIfNecessary();
        }
      });

    }

    if (initStates.contains("LoadState.IS_READY")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onSourceInfoReady();
        }
      });

    }

    // IMAGE_RECT and LEAVE_TOOL both lead to openForceTool, and the OR queues at most one call for
    // the pair.
    if (initStates.contains("EditorShowState.IMAGE_RECT") || initStates.contains("UiStateMenu.LEAVE_TOOL")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.openForceTool();
        }
      });

    }

    if (initStates.contains("UiStateMenu.ENTER_GROUND")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          // getStateModel is evaluated when the runnable runs, not when add() is called.
          object.onEnterMainMenu(getStateModel(ly.img.android.pesdk.backend.model.state.LayerListSettings.class));
        }
      });

    }

    if (initStates.contains("UiStateMenu.ACCEPT_CLICKED")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onAcceptClicked();
        }
      });

    }

    if (initStates.contains("UiStateMenu.CANCEL_CLICKED")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onCancelClicked();
        }
      });

    }

    if (initStates.contains("UiStateMenu.CLOSE_CLICKED")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onCloseClicked();
        }
      });

    }

    if (initStates.contains("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
      ly.img.android.pesdk.utils.ThreadUtils.runOnMainThread(new ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onExportRenderingStarts();
        }
      });

    }

    // Runs on the caller's thread, so it may run before the main-thread replays queued above.
    if (initStates.contains("UiStateMenu.SAVE_CLICKED")) {
      object.onSaveClicked();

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
  public void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onAcceptClicked();
  }

  @Override
  public void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.showLoadingErrorDialogIfNecessary();
  }

  @Override
  public void $callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.showLoadingErrorDialogIfNecessary();
  }

  @Override
  public void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onEnterMainMenu(getStateModel(ly.img.android.pesdk.backend.model.state.LayerListSettings.class));
  }

  @Override
  public void $callEvent_LoadState_IS_READY_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onSourceInfoReady();
  }

  @Override
  public void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onExportRenderingStarts();
  }

  @Override
  public void $callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onCloseClicked();
  }

  @Override
  public void $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD(EditorActivity object, boolean reverted) {
    // Same target as LEAVE_TOOL below.
    object.openForceTool();
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.openForceTool();
  }

  @Override
  public void $callEvent_UiStateMenu_SAVE_CLICKED(EditorActivity object, boolean reverted) {
    object.onSaveClicked();
  }

  @Override
  public void $callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_TREAD(EditorActivity object, boolean reverted) {
    object.onCancelClicked();
  }
}
