/*
 * Dispatches the ImageStickerLayerSettings.CONFIG event across all items of an event set. The
 * class registers an instance of itself with the dispatcher when it is initialized. Each of the
 * three methods then takes the read lock and calls its callback with every item, in index order,
 * up to the first null. It passes the reverted flag through untouched and unlocks in a finally
 * block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_CONFIG implements EventCall {


  static {
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.CONFIG", new $EventCall_ImageStickerLayerSettings_CONFIG());
  }

  /**
   * Synchronous callback. item is each non-null entry of the set, and reverted is the caller's
   * flag, passed unchanged.
   */
  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_CONFIG(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_CONFIG_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_CONFIG_WORKER_THREAD(T item, boolean reverted);
  }

  /**
   * Throws ClassCastException on the first item if the set does not implement Synchrony; the
   * finally block still releases the lock.
   */
  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        // Starting at 0 delivers the first entry first; later entries follow in ascending index
        // order.
        int index = 0;
        while (true) {
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_CONFIG(item, reverted);
          }
        }
      } finally {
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_CONFIG_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Same lock, walk and stop-on-null as call; only the callback interface differs.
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_CONFIG_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
