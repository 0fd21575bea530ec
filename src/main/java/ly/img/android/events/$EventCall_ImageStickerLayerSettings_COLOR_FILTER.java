/*
 * Delivers the ImageStickerLayerSettings.COLOR_FILTER event to each item of an event set. A static
 * block puts a single instance into the dispatcher's table, keyed by the event name. call,
 * callInMainThread and callOnWorkerThread differ only in which callback interface the set is cast
 * to. Each reads items under the set's read lock until a null entry marks the end.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_COLOR_FILTER implements EventCall {


  static {
    ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.COLOR_FILTER", new $EventCall_ImageStickerLayerSettings_COLOR_FILTER());
  }

  /**
   * Callback used by call. The cast in call is applied to the event set, so the set, not the item,
   * has to implement this.
   */
  public interface Synchrony<T> {
    void $callEvent_ImageStickerLayerSettings_COLOR_FILTER(T item, boolean reverted);
  }

  public interface MainThread<T> {
    void $callEvent_ImageStickerLayerSettings_COLOR_FILTER_MAIN_TREAD(T item, boolean reverted);
  }

  public interface WorkerThread<T> {
    void $callEvent_ImageStickerLayerSettings_COLOR_FILTER_WORKER_THREAD(T item, boolean reverted);
  }

  @Override
  public void call(EventSetInterface eventSetInterface, boolean reverted) {
    if (eventSetInterface.readLock()) {
      try {
        int index = 0;
        while (true) {
          Object item = eventSetInterface.get(index++);
          if (item == null) {
            // A null entry ends the walk, so any entries after a null are never delivered.
            break;
          } else {
            ((Synchrony) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLOR_FILTER(item, reverted);
          }
        }
      } finally {
        // Inside finally, so the read lock is returned even when a callback throws.
        eventSetInterface.readUnlock();
      }
    }

  }

  /**
   * The callbacks run on whatever thread calls this method; nothing here changes threads.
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
            ((MainThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLOR_FILTER_MAIN_TREAD(item, reverted);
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
            ((WorkerThread) eventSetInterface).$callEvent_ImageStickerLayerSettings_COLOR_FILTER_WORKER_THREAD(item, reverted);
          }
        }
      } finally {
        eventSetInterface.readUnlock();
      }
    }
  }
}
