/*
 * Feeds transform and load events into an EditorShowState across all three delivery groups. The
 * TransformSettings revert is synchronous, flip and rotation go to the main thread, and source
 * info and size changes go to a worker thread. Flip and rotation both end in
 * onImageRotationChanged, while source info and size changes both end in invalidateImageRect with
 * the LoadState model. The revert path instead schedules invalidateCrop through a TimeOutObject
 * held by this accessor, which add and the revert handler share.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE;
import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $EditorShowState_EventAccessor extends $EventSet implements
    $EventCall_TransformSettings_STATE_REVERTED.Synchrony<EditorShowState>,
    $EventCall_TransformSettings_HORIZONTAL_FLIP.MainThread<EditorShowState>,
    $EventCall_LoadState_SOURCE_INFO.WorkerThread<EditorShowState>,
    $EventCall_TransformSettings_ROTATION.MainThread<EditorShowState>,
    $EventCall_EditorShowState_CHANGE_SIZE.WorkerThread<EditorShowState> {
  private static final String[] synchronyEventNames = {"TransformSettings.STATE_REVERTED"};
  private static final String[] mainThreadEventNames = {"TransformSettings.HORIZONTAL_FLIP",
      "TransformSettings.ROTATION"};
  private static final String[] workerThreadEventNames = {"LoadState.SOURCE_INFO",
      "EditorShowState.CHANGE_SIZE"};

  /**
   * When the TimeOutObject fires, the callback receives the EditorShowState that was passed to
   * setTimeOut and calls invalidateCrop on it.
   */
  private TimeOutObject<EditorShowState> invalidateCrop = new TimeOutObject<EditorShowState>()
      .setCallback(new TimeOutObject.Callback<EditorShowState>() {
        @Override
        public void onTimeOut(EditorShowState showState) {
          showState.invalidateCrop();
        }
      });

  @Override
  public synchronized void add(Object object) {
    final EditorShowState this_ = (EditorShowState) object;
    super.add(this_);
    // Flip or rotation in initStates triggers a single posted onImageRotationChanged, since both
    // events share that handler.
    if (initStates.contains("TransformSettings.ROTATION") ||
        initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          this_.onImageRotationChanged(getStateModel(TransformSettings.class));
        }
      });
    }
    // This catch-up runs directly on the thread calling add, not on a worker thread as the listed
    // events do.
    if (initStates.contains("EditorShowState.CHANGE_SIZE") ||
        initStates.contains("LoadState.SOURCE_INFO")) {
      this_.invalidateImageRect(getStateModel(LoadState.class));
    }
    if (initStates.contains("TransformSettings.STATE_REVERTED")) {
      // This uses the same TimeOutObject as the revert handler, so the crop reset goes through the
      // timeout instead of running inline.
      invalidateCrop.setTimeOut(30, this_);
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
  public void $callEvent_TransformSettings_STATE_REVERTED(EditorShowState eventClass,
      boolean reverted) {
    // reverted is not read; every revert goes through the same delayed invalidateCrop path.
    invalidateCrop.setTimeOut(30, eventClass);

  }

  @Override
  public void $callEvent_TransformSettings_HORIZONTAL_FLIP_MAIN_TREAD(EditorShowState eventClass,
      boolean reverted) {
    eventClass.onImageRotationChanged(getStateModel(TransformSettings.class));

  }

  @Override
  public void $callEvent_LoadState_SOURCE_INFO_WORKER_THREAD(EditorShowState eventClass,
      boolean reverted) {
    eventClass.invalidateImageRect(getStateModel(LoadState.class));

  }

  @Override
  public void $callEvent_TransformSettings_ROTATION_MAIN_TREAD(EditorShowState eventClass,
      boolean reverted) {
    eventClass.onImageRotationChanged(getStateModel(TransformSettings.class));

  }

  @Override
  public void $callEvent_EditorShowState_CHANGE_SIZE_WORKER_THREAD(EditorShowState eventClass,
      boolean reverted) {
    eventClass.invalidateImageRect(getStateModel(LoadState.class));
  }
}
