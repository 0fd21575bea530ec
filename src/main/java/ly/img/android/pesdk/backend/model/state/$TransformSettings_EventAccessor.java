/*
 * Routes LoadState.SOURCE_INFO to TransformSettings through the main-thread group.
 * onImageRectChanged gets the LoadState model both as a catch-up when the settings object is added
 * and on each later event.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $TransformSettings_EventAccessor extends $EventSet
    implements $EventCall_LoadState_SOURCE_INFO.MainThread<TransformSettings> {
  private static final String[] synchronyEventNames = {};
  private static final String[] mainThreadEventNames = {"LoadState.SOURCE_INFO"};
  private static final String[] workerThreadEventNames = {};

  @Override
  public synchronized void add(Object object) {
    final TransformSettings this_ = (TransformSettings) object;
    super.add(this_);
    // The catch-up is posted to the main thread to match the group the event is listed in, instead
    // of running on whatever thread calls add.
    if (initStates.contains("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          this_.onImageRectChanged(getStateModel(LoadState.class));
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
  public void $callEvent_LoadState_SOURCE_INFO_MAIN_TREAD(TransformSettings eventClass,
      boolean reverted) {
    // reverted is ignored.
    eventClass.onImageRectChanged(getStateModel(LoadState.class));

  }
}
