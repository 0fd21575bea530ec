/*
 * Makes a LoadState reload its source info on two synchronous events, EditorShowState.IS_READY and
 * LoadSettings.SOURCE. Both handlers and the registration catch-up call loadSourceInfo with the
 * EditorShowState model on the calling thread.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_EditorShowState_IS_READY;
import ly.img.android.events.$EventCall_LoadSettings_SOURCE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $LoadState_EventAccessor extends $EventSet implements
    $EventCall_EditorShowState_IS_READY.Synchrony<LoadState>,
    $EventCall_LoadSettings_SOURCE.Synchrony<LoadState> {
  private static final String[] synchronyEventNames = {"EditorShowState.IS_READY", "LoadSettings.SOURCE"};
  private static final String[] mainThreadEventNames = {};
  private static final String[] workerThreadEventNames = {};

  @Override
  public synchronized void add(Object object) {
    final LoadState this_ = (LoadState) object;
    super.add(this_);
    // One catch-up call covers both events, since they share a single handler. If both are in
    // initStates, loadSourceInfo still runs only once here.
    if (initStates.contains("EditorShowState.IS_READY") ||
        initStates.contains("LoadSettings.SOURCE")) {
      this_.loadSourceInfo(getStateModel(EditorShowState.class));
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
  public void $callEvent_EditorShowState_IS_READY(LoadState eventClass, boolean reverted) {
    // Neither handler reads reverted.
    eventClass.loadSourceInfo(getStateModel(EditorShowState.class));
  }

  @Override
  public void $callEvent_LoadSettings_SOURCE(LoadState eventClass, boolean reverted) {
    eventClass.loadSourceInfo(getStateModel(EditorShowState.class));

  }
}
