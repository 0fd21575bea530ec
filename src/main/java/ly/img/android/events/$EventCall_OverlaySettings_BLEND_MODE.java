package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_OverlaySettings_BLEND_MODE implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_OverlaySettings_BLEND_MODE(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_OverlaySettings_BLEND_MODE_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_OverlaySettings_BLEND_MODE_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // The key "OverlaySettings.BLEND_MODE" is put into the dispatcher's map when the class loads.
    // Lookups must use this exact string.
    ImglyEventDispatcher.eventInterfaces.put("OverlaySettings.BLEND_MODE", new $EventCall_OverlaySettings_BLEND_MODE());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // When readLock() fails, nothing is dispatched and readUnlock() is not called, because the try
    // is attached to the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // The walk starts at 0 and stops at the first null, so an empty set produces no calls.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_OverlaySettings_BLEND_MODE(obj, reverted);
        } else {
          // Any entries after a null slot are ignored.
          break;
        }
      }
    } catch (Throwable t) {
      // The throwable is rethrown unchanged. Later listeners miss the event, and the lock is still
      // released in finally.
      throw t;
    } finally {
      // Reached only when the lock was taken, keeping lock and unlock balanced.
      eventSet.readUnlock();
    }
  }

  /**
   * Redirects the event to every {@link MainThread} listener of the event set.
   */
  @Override
  public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((MainThread<Object>) eventSet).$callEvent_OverlaySettings_BLEND_MODE_MAIN_TREAD(obj, reverted);
        } else {
          break;
        }
      }
    } catch (Throwable t) {
      throw t;
    } finally {
      eventSet.readUnlock();
    }
  }

  /**
   * Redirects the event to every {@link WorkerThread} listener of the event set.
   */
  @Override
  public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((WorkerThread<Object>) eventSet).$callEvent_OverlaySettings_BLEND_MODE_WORKER_THREAD(obj, reverted);
        } else {
          break;
        }
      }
    } catch (Throwable t) {
      throw t;
    } finally {
      eventSet.readUnlock();
    }
  }
}
