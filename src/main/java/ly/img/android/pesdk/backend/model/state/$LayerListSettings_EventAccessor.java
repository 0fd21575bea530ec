/*
 * Passes EditorShowState.IMAGE_RECT on to a LayerListSettings through the main-thread group.
 * setImageRect receives the EditorShowState model both as a catch-up when the object is added and
 * on each later event.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $LayerListSettings_EventAccessor extends $EventSet
    implements $EventCall_EditorShowState_IMAGE_RECT.MainThread<LayerListSettings> {
  private static final String[] synchronyEventNames = {};
  private static final String[] mainThreadEventNames = {"EditorShowState.IMAGE_RECT"};
  private static final String[] workerThreadEventNames = {};

  @Override
  public synchronized void add(Object object) {
    final LayerListSettings this_ = (LayerListSettings) object;
    super.add(this_);
    // The catch-up is handed to runOnMainThread so that it joins the main-thread group instead of
    // running on whatever thread calls add.
    if (initStates.contains("EditorShowState.IMAGE_RECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          this_.setImageRect(getStateModel(EditorShowState.class));
        }
      });
    }
  }

  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  @Override
  public void $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD(LayerListSettings eventClass,
      boolean reverted) {
    // reverted is unused, so undo and redo make the same call as a normal change.
    eventClass.setImageRect(getStateModel(EditorShowState.class));

  }
}
