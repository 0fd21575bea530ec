/*
 * Adds one instance to ImglyEventDispatcher.eventInterfaces under "VideoState.SEEK_START" during
 * class initialization. It dispatches that event to every entry an EventSetInterface yields by
 * index. Whichever of the three methods is used, it locks the set for reading and iterates until
 * get returns null. For each entry and the reverted flag, it calls the set's callback from the
 * matching nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_SEEK_START implements EventCall {

  static {
    // Class initialization runs this exactly once, so the map gets this single instance for the
    // key.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.SEEK_START", new $EventCall_VideoState_SEEK_START());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_SEEK_START(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    // No callbacks run and no unlock happens when readLock returns false.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // With entries at indices 0 to 2 and null at 3, the loop makes three callbacks and then
        // exits.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_SEEK_START_MAIN_TREAD(object, reverted);
        }
      } finally {
        // Guarded by finally, so a throwing callback still releases the read lock.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_SEEK_START_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_SEEK_START(RETURN_T object, boolean reverted);
  }

  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_SEEK_START_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  /**
   * callOnWorkerThread casts the set to this inside its loop, so it applies only when entries
   * exist.
   */
  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_SEEK_START_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
