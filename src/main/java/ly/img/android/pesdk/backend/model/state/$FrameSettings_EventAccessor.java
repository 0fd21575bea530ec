/*
 * Binds FrameSettings to the synchronous TransformSettings.ASPECT event. At registration and on
 * each change, onAspectInvalidate runs on the calling thread with the TransformSettings and
 * AssetConfig models.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $FrameSettings_EventAccessor extends $EventSet
    implements $EventCall_TransformSettings_ASPECT.Synchrony<FrameSettings> {
  private static final String[] synchronyEventNames = {"TransformSettings.ASPECT"};
  private static final String[] mainThreadEventNames = {};
  private static final String[] workerThreadEventNames = {};

  @Override
  public synchronized void add(Object object) {
    final FrameSettings this_ = (FrameSettings) object;
    super.add(this_);
    // This mirrors the event handler below, so an object added after the aspect was set gets the
    // same call it would have received from the event.
    if (initStates.contains("TransformSettings.ASPECT")) {
      this_.onAspectInvalidate(getStateModel(TransformSettings.class),
          getStateModel(AssetConfig.class));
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
  public void $callEvent_TransformSettings_ASPECT(FrameSettings eventClass, boolean reverted) {
    // reverted is ignored.
    eventClass.onAspectInvalidate(getStateModel(TransformSettings.class),
        getStateModel(AssetConfig.class));

  }
}
