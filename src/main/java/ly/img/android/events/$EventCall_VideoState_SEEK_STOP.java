/*
 * At class initialization, puts a single instance under "VideoState.SEEK_STOP" in
 * ImglyEventDispatcher.eventInterfaces. It then carries that event to each entry of an
 * EventSetInterface. The three carrier methods all take the set's read lock and step through
 * entries from index 0 until a null appears. They pass each entry with the reverted flag to the
 * set's callback for the variant used, then unlock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_SEEK_STOP implements EventCall {

  static {
    // Runs once at class initialization, making this instance reachable through the event's key.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.SEEK_STOP", new $EventCall_VideoState_SEEK_STOP());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // Skips delivery and unlock entirely when the lock is not obtained.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // A null returned by get ends the loop, so entries after a null slot are not delivered.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_SEEK_STOP(object, reverted);
        }
      } finally {
        // Kept in finally so callback exceptions cannot leave the set read-locked.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_SEEK_STOP_MAIN_TREAD(object, reverted);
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
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_SEEK_STOP_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_SEEK_STOP(RETURN_T object, boolean reverted);
  }

  /**
   * Must be implemented by any non-empty set given to callInMainThread, or its cast throws
   * ClassCastException.
   */
  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_SEEK_STOP_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_SEEK_STOP_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
