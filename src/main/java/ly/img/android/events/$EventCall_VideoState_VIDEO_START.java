/*
 * Registers a single instance under "VideoState.VIDEO_START" in
 * ImglyEventDispatcher.eventInterfaces as the class initializes. It passes that event on to every
 * entry of an EventSetInterface. The three passing methods take the set's read lock and walk
 * entries from index 0 until get returns null. Each one invokes the set's callback from Synchrony,
 * MainThread or WorkerThread with the entry and the reverted flag.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_VIDEO_START implements EventCall {

  static {
    // Executes once at class initialization, storing this instance under the event's key.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.VIDEO_START", new $EventCall_VideoState_VIDEO_START());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // If the lock is refused, the method delivers nothing and does not unlock.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // For a set returning entries at 0 and 1 then null, the callback runs twice, in that
        // order.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_VIDEO_START(object, reverted);
        }
      } finally {
        // Placed in finally so the read lock is released even on a callback exception.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_VIDEO_START_MAIN_TREAD(object, reverted);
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
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_VIDEO_START_WORKER_THREAD(object,
              reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_VIDEO_START(RETURN_T object, boolean reverted);
  }

  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_VIDEO_START_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  /**
   * Needed by callOnWorkerThread's cast once the set has at least one entry.
   */
  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_VIDEO_START_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
