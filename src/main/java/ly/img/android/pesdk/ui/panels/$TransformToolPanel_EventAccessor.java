/*
 * Connects a TransformToolPanel to two transform events, both delivered on the main thread. A
 * horizontal flip refreshes the panel UI, and an aspect change calls onAspectChanged. add
 * registers the panel and, for each of these events already in initStates, posts the same call to
 * the main thread so a newly added panel matches the current state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $TransformToolPanel_EventAccessor extends $EventSet implements
    $EventCall_TransformSettings_HORIZONTAL_FLIP.MainThread<TransformToolPanel>,
    $EventCall_TransformSettings_ASPECT.MainThread<TransformToolPanel> {
  /**
   * There are no synchrony or worker-thread events, so both of those arrays stay empty.
   */
  private static final String[] synchronyEventNames = {
  };
  private static final String[] mainThreadEventNames = {
      "TransformSettings.HORIZONTAL_FLIP",
      "TransformSettings.ASPECT",
  };
  private static final String[] workerThreadEventNames = {
  };

  /**
   * Synchronized against concurrent adds on this accessor. When both events are present, the two
   * replays go out as separate main-thread posts rather than one.
   */
  public synchronized void add(Object eventObjectObj) {
    final TransformToolPanel object = (TransformToolPanel) eventObjectObj;
    super.add(object);
    if(initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.updateUi();
        }
      });
    }
    if(initStates.contains("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onAspectChanged();
        }
      });
    }
  }

  public String[] getSynchronyEventNames() { return synchronyEventNames; }
  public String[] getMainThreadEventNames() { return mainThreadEventNames; }
  public String[] getWorkerThreadEventNames() { return workerThreadEventNames; }

  public void $callEvent_TransformSettings_HORIZONTAL_FLIP_MAIN_TREAD(TransformToolPanel object, boolean reverted) {
    object.updateUi();
  }
  public void $callEvent_TransformSettings_ASPECT_MAIN_TREAD(TransformToolPanel object, boolean reverted) {
    object.onAspectChanged();
  }
}
