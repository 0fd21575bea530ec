/*
 * Forwards the ImageStickerLayerSettings.EDIT_MODE event to every entry of an event set. A static
 * initializer stores one instance in the dispatcher's map under the event name. Each dispatch path
 * locks the set for reading and reads entries by index until one is null. It calls the set's own
 * callback for each entry and unlocks afterwards.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_EDIT_MODE implements EventCall {


  static {
    // Executed once at class load; until then, looking up this event name in the dispatcher finds
    // nothing from this class.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.EDIT_MODE", new $EventCall_ImageStickerLayerSettings_EDIT_MODE());
  }

  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_EDIT_MODE(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_EDIT_MODE_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_EDIT_MODE_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // The whole walk happens within one read-lock hold, and the lock is taken once per dispatch,
    // not once per item.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // Post-increment reads the current index before advancing it. With three items, the loop
          // calls get(0) through get(3) and stops if get(3) returns null.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_EDIT_MODE(item, reverted);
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_EDIT_MODE_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Runs its callbacks on the calling thread; this method does not switch threads itself.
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_EDIT_MODE_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        // The unlock sits in finally, so an exception from a callback still releases the read lock
        // before it propagates.
        eventSetInterface.readUnlock();
      }
    }
  }
}
