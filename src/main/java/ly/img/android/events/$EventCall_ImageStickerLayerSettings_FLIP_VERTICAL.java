/*
 * Routes the ImageStickerLayerSettings.FLIP_VERTICAL event to each entry of an event set. A static
 * block puts an instance of this class into the dispatcher's table under the event name. Each of
 * the three methods holds the set's read lock while it reads entries by rising index until a null
 * appears. It calls the matching callback on the set for each entry, then unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Dispatch of ImageStickerLayerSettings.FLIP_VERTICAL; each item of the set gets the same reverted
 * flag.
 */
public class $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL implements EventCall {


  static {
    // Executes once at class initialization, making the handler reachable by its event name from
    // then on.
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.FLIP_VERTICAL", new $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL());
  }

  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_VERTICAL(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_VERTICAL_MAIN_TREAD(T item, boolean reverted);
  }

  /**
   * Each interface is only cast to by its own dispatch method, so a set used with one method need
   * implement only that one.
   */
  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_FLIP_VERTICAL_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    // If the read lock is not granted, the method returns without calling any callback or
    // readUnlock.
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          // The first null returned by get stops the loop. An empty set, where get(0) is null,
          // produces no callbacks.
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_VERTICAL(item, reverted);
          }
        }
      } finally {
        // In finally, so the lock is released on both normal exit and a thrown callback.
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_VERTICAL_MAIN_TREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * Dispatches on the calling thread; the only difference from call is the WorkerThread callback.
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_FLIP_VERTICAL_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
