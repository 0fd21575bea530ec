/*
 * Sends the ImageStickerLayerSettings.COLORIZE_COLOR event to the items of an event set. Loading
 * the class registers one shared instance under that event name. Each dispatch method takes the
 * set's read lock and walks the items from index 0 until get returns null. It hands each item to a
 * callback that the set itself implements, then releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_COLORIZE_COLOR implements EventCall {


  static {
    // Runs once, when the class is initialized, so the handler can only be found under this key
    // after the class has been loaded.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.COLORIZE_COLOR", new $EventCall_ImageStickerLayerSettings_COLORIZE_COLOR());
  }

  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_COLORIZE_COLOR(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_COLORIZE_COLOR_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_COLORIZE_COLOR_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // When readLock returns false, no callback runs and readUnlock is skipped, so every unlock has
    // a matching lock.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // For a set holding a then b, get(0) and get(1) return them and get(2) returns null, so
          // two callbacks run and index ends at 3.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLORIZE_COLOR(item, reverted);
          }
        }
      } finally {
        // Being in finally, the lock is released even if a callback throws.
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLORIZE_COLOR_MAIN_TREAD(item, reverted);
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLORIZE_COLOR_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
