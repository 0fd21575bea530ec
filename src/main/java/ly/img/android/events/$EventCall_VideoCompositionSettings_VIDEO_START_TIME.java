/*
 * Registers a single instance under "VideoCompositionSettings.VIDEO_START_TIME" in
 * ImglyEventDispatcher.eventInterfaces when the class initializes. It offers call,
 * callInMainThread and callOnWorkerThread to pass that event to each entry of an
 * EventSetInterface. Each method holds the set's read lock while it iterates and calls back into
 * the set itself, cast to Synchrony, MainThread or WorkerThread, once per entry with the reverted
 * flag.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoCompositionSettings_VIDEO_START_TIME implements EventCall {

  static {
    // The static block runs on first class initialization, so registration happens before any
    // dispatch through this key.
    ImglyEventDispatcher.eventInterfaces.put("VideoCompositionSettings.VIDEO_START_TIME", new $EventCall_VideoCompositionSettings_VIDEO_START_TIME());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_START_TIME(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    // A failed readLock skips delivery entirely, and the matching unlock is then not needed.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Indexes upward until get yields null, so a null entry ends delivery even if later
        // indices hold values.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_START_TIME_MAIN_TREAD(object, reverted);
        }
      } finally {
        // Unlocks in finally so a throwing handler cannot leave the read lock held.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((WorkerThread) eventSetInterface).$callEvent_VideoCompositionSettings_VIDEO_START_TIME_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_START_TIME(RETURN_T object, boolean reverted);
  }

  /**
   * The set passed to callInMainThread must implement this. Otherwise the cast there throws
   * ClassCastException, but only once an entry exists.
   */
  public interface MainThread<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_START_TIME_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoCompositionSettings_VIDEO_START_TIME_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
