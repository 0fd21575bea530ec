/*
 * Registers a single instance under "VideoState.REQUEST_SEEK" in
 * ImglyEventDispatcher.eventInterfaces when the class initializes. It forwards that event to each
 * entry of an EventSetInterface in index order. All three forwarding methods hold the set's read
 * lock for the whole loop. They call the set back through Synchrony, MainThread or WorkerThread
 * respectively, passing each entry and the reverted flag.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_REQUEST_SEEK implements EventCall {

  static {
    // Performed once on class initialization, keyed by the event's qualified name.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.REQUEST_SEEK", new $EventCall_VideoState_REQUEST_SEEK());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // Returns without delivering anything if the read lock is not granted.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Each pass reads get(i) once and uses that value for the callback, stopping at the first
        // null.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_REQUEST_SEEK(object, reverted);
        }
      } finally {
        // The finally block releases the lock even when a handler fails.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_REQUEST_SEEK_MAIN_TREAD(object, reverted);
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
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_REQUEST_SEEK_WORKER_THREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_REQUEST_SEEK(RETURN_T object, boolean reverted);
  }

  /**
   * callInMainThread needs the set to implement this whenever it has at least one entry, or the
   * cast fails.
   */
  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_REQUEST_SEEK_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_REQUEST_SEEK_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
