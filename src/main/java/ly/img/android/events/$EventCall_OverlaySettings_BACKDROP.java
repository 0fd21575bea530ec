package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_OverlaySettings_BACKDROP implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_OverlaySettings_BACKDROP(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_OverlaySettings_BACKDROP_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_OverlaySettings_BACKDROP_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // Registered under "OverlaySettings.BACKDROP" when the class loads. The dispatcher looks the
    // handler up by this exact string.
    ImglyEventDispatcher.eventInterfaces.put("OverlaySettings.BACKDROP", new $EventCall_OverlaySettings_BACKDROP());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // A false result from readLock() skips the dispatch entirely, and no unlock follows since the
    // try is inside the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // Slots are read from index 0. A null result marks the end, so an empty set makes no
        // calls.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_OverlaySettings_BACKDROP(obj, reverted);
        } else {
          // Slots past the first null are not visited.
          break;
        }
      }
    } catch (Throwable t) {
      // The error propagates as is. The listeners after it are not called, but the finally below
      // still releases the lock.
      throw t;
    } finally {
      // Paired one to one with the successful readLock() above.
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
          ((MainThread<Object>) eventSet).$callEvent_OverlaySettings_BACKDROP_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_OverlaySettings_BACKDROP_WORKER_THREAD(obj, reverted);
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
