/*
 * Places one instance under "VideoState.VIDEO_SELECTED" in ImglyEventDispatcher.eventInterfaces
 * when the class is initialized. It delivers that event to each entry of an EventSetInterface.
 * Every delivery method locks the set for reading and pulls entries by index from 0 until get
 * gives null. It feeds each entry and the reverted flag into the set's own callback through the
 * nested interface for that variant.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_VIDEO_SELECTED implements EventCall {

  static {
    // One-time registration during class initialization under the event's qualified key.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.VIDEO_SELECTED", new $EventCall_VideoState_VIDEO_SELECTED());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // When readLock reports failure, the loop and the unlock are both skipped.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Callbacks run in index order and the loop exits at the first null; an empty set yields
        // none.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_VIDEO_SELECTED(object, reverted);
        }
      } finally {
        // Releasing in finally keeps the lock balanced even if a callback throws.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_VIDEO_SELECTED_MAIN_TREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_VIDEO_SELECTED_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_VIDEO_SELECTED(RETURN_T object, boolean reverted);
  }

  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_VIDEO_SELECTED_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  /**
   * Only a set with entries must implement this for callOnWorkerThread, since the cast is inside
   * the loop.
   */
  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_VIDEO_SELECTED_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
