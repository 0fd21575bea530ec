/*
 * Passes the ImageStickerLayerSettings.PLACEMENT_INVALID event to every item held by an event set.
 * When the class is initialized, it registers a single instance in the dispatcher's table keyed by
 * that name. Each dispatch method read-locks the set, walks items from index 0 until get yields
 * null, and calls the set's own callback with each item and the reverted flag. Afterwards it
 * unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID implements EventCall {


  static {
    // One-time registration at class initialization; the key must equal what the dispatcher looks
    // up for this event.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.PLACEMENT_INVALID", new $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID());
  }

  /**
   * Callback for the plain call path. It is implemented by the event set, which receives each item
   * in turn.
   */
  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // Dispatch only proceeds when readLock returns true; otherwise nothing is called and the lock
    // is not released.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // With a two-item set, index goes 0, 1, 2; the null at index 2 breaks the loop after two
          // callbacks.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID(item, reverted);
          }
        }
      } finally {
        // The unlock is in finally, so it runs even if a callback throws.
        eventSetInterface.readUnlock();
      }
    }

  }

  @Override
  public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Like call, but it casts the set to WorkerThread. The set must implement that interface for any
   * non-empty walk.
   */
  @Override
  public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
