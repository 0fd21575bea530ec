/*
 * Dispatches the ImageStickerLayerSettings.POSITION event to the items of an event set. Loading
 * the class stores one instance in the dispatcher's table under the event name. Each dispatch
 * method takes the set's read lock and reads items by index until get returns null. It calls the
 * callback interface that the set implements for every item, then releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_POSITION implements EventCall {


  static {
    // Runs once when the class is initialized, so the handler is registered only after the class
    // has been loaded.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.POSITION", new $EventCall_ImageStickerLayerSettings_POSITION());
  }

  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_POSITION(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_POSITION_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_POSITION_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // When readLock returns false, the method does nothing, and readUnlock is not reached.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // Reading stops at the first null. For items p, q followed by null, the callbacks
          // receive p then q.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_POSITION(item, reverted);
          }
        }
      } finally {
        // Kept in finally so the read lock is always released once it was taken, even if a
        // callback throws.
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Calls back on the thread that invokes it; this method itself does no thread hand-off.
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_POSITION_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_POSITION_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
