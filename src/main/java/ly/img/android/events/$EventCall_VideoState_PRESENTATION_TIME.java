/*
 * Makes a shared instance available under "VideoState.PRESENTATION_TIME" in
 * ImglyEventDispatcher.eventInterfaces as soon as the class initializes. It delivers that event to
 * every entry an EventSetInterface returns. In all three delivery methods, the read lock on the
 * set is taken first, then entries are fetched by increasing index and passed with the reverted
 * flag to the set's own callback for that variant.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_PRESENTATION_TIME implements EventCall {

  static {
    // Executed once during class initialization; the key string is what the dispatcher map is
    // looked up by.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.PRESENTATION_TIME", new $EventCall_VideoState_PRESENTATION_TIME());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_PRESENTATION_TIME(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_PRESENTATION_TIME_MAIN_TREAD(object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
    // Nothing is dispatched when the lock cannot be taken, and no unlock follows in that case.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Delivery order follows index order; for entries A at 0 and B at 1 and null at 2, A is
        // called before B.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_PRESENTATION_TIME_WORKER_THREAD(object,
              reverted);
        }
      } finally {
        // Released in finally, so an exception from a callback still frees the lock.
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_PRESENTATION_TIME(RETURN_T object, boolean reverted);
  }

  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_PRESENTATION_TIME_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  /**
   * callOnWorkerThread casts the set to this type inside its loop. An empty set is never cast, so
   * the set must implement this only when it has entries.
   */
  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_PRESENTATION_TIME_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
