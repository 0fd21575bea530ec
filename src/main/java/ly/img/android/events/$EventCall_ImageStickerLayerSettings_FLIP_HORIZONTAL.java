/*
 * Dispatches the ImageStickerLayerSettings.FLIP_HORIZONTAL event to the items of an event set.
 * Class initialization registers one instance with the dispatcher under that name. Each dispatch
 * method locks the set for reading and steps through items from index 0 until a null comes back.
 * It invokes the set's own callback for each item, then unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL implements EventCall {


  static {
    // Runs once during class initialization; the string is the key the dispatcher's map uses for
    // this handler.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.FLIP_HORIZONTAL", new $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL());
  }

  /**
   * The set passed to call must implement this, because call casts the set, not the item, to
   * Synchrony.
   */
  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // A false result from readLock means no item is visited and no unlock is attempted.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // If get returns x, y, z and then null, three callbacks run with the items in that
          // order.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL(item, reverted);
          }
        }
      } finally {
        // Placed in finally so a throwing callback cannot leave the set read-locked.
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Same walk as call, but the set must implement MainThread; the reverted flag is passed through
   * unchanged.
   */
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Mirrors callInMainThread with the WorkerThread interface. The set must implement it, or the
   * cast throws on the first non-null item.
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
