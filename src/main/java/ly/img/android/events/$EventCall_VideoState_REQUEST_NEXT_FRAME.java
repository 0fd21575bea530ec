/*
 * Registers one instance of this class under "VideoState.REQUEST_NEXT_FRAME" in
 * ImglyEventDispatcher.eventInterfaces at class initialization, and relays that event to the
 * entries of an EventSetInterface. The three relay methods share one pattern. Each acquires the
 * set's read lock, loops from index 0 until get returns null, and hands each entry and the
 * reverted flag to the set through the matching nested interface, releasing the lock afterwards.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_VideoState_REQUEST_NEXT_FRAME implements EventCall {

  static {
    // Runs a single time when the class is initialized, placing this instance under the event's
    // key.
    ImglyEventDispatcher.eventInterfaces.put("VideoState.REQUEST_NEXT_FRAME",
        new $EventCall_VideoState_REQUEST_NEXT_FRAME());
  }

  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // Delivery happens only when readLock succeeds; otherwise the method returns without touching
    // the set's entries.
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        // Ends on the first null from get, so a set returning null at index 0 produces no
        // callbacks.
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((Synchrony) eventSetInterface).$callEvent_VideoState_REQUEST_NEXT_FRAME(object, reverted);
        }
      } finally {
        // In finally so that the read lock is dropped whether or not a callback throws.
        eventSetInterface.readUnlock();
      }
    }
  }

  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        Object object;
        for (int i = 0; (object = eventSetInterface.get(i)) != null; i++) {
          ((MainThread) eventSetInterface).$callEvent_VideoState_REQUEST_NEXT_FRAME_MAIN_TREAD(object,
              reverted);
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
          ((WorkerThread) eventSetInterface).$callEvent_VideoState_REQUEST_NEXT_FRAME_WORKER_THREAD(
              object, reverted);
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }

  public interface Synchrony<RETURN_T> {
    void $callEvent_VideoState_REQUEST_NEXT_FRAME(RETURN_T object, boolean reverted);
  }

  /**
   * Required of the set only when callInMainThread finds at least one entry, because the cast sits
   * inside the loop.
   */
  public interface MainThread<RETURN_T> {
    void $callEvent_VideoState_REQUEST_NEXT_FRAME_MAIN_TREAD(RETURN_T object, boolean reverted);
  }

  public interface WorkerThread<RETURN_T> {
    void $callEvent_VideoState_REQUEST_NEXT_FRAME_WORKER_THREAD(RETURN_T object, boolean reverted);
  }
}
