/*
 * Puts one shared instance of this class under the key "VideoCompositionSettings.VIDEO_REMOVED" in
 * ImglyEventDispatcher.eventInterfaces, then forwards that event to the entries of an
 * EventSetInterface. Each of the three entry points takes the set's read lock and walks entries
 * from index 0. It hands each entry and the reverted flag back to the set through the nested
 * interface that matches that entry point.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoCompositionSettings_VIDEO_REMOVED implements EventCall {

  static {
    // Runs once, when the class is first initialized, so lookups by this key reach one instance.
    ImglyEventDispatcher.eventInterfaces.put("VideoCompositionSettings.VIDEO_REMOVED", new $EventCall_VideoCompositionSettings_VIDEO_REMOVED());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // If readLock returns false, no entry is delivered and readUnlock is not called.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Stops at the first null from get: with entries at 0 and 1 and null at 2, exactly two
        // callbacks run.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_REMOVED(object, reverted);
        }
      } finally {
        // Sits in finally, so the lock is released even when a callback throws.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_REMOVED_MAIN_TREAD(object, reverted);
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
          ((WorkerThread) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_REMOVED_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_REMOVED(RETURN_T object, boolean reverted);
  }

  public interface MainThread<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_REMOVED_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_REMOVED_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
