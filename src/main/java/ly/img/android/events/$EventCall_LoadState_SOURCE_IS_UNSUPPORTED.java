package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_LoadState_SOURCE_IS_UNSUPPORTED implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // Runs once, when this class is first loaded, and maps the key
    // "LoadState.SOURCE_IS_UNSUPPORTED" to a shared instance. The dispatcher finds this handler
    // only through that exact string.
    ImglyEventDispatcher.eventInterfaces.put("LoadState.SOURCE_IS_UNSUPPORTED", new $EventCall_LoadState_SOURCE_IS_UNSUPPORTED());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // If readLock() returns false, no listener is called and readUnlock() is not reached, because
    // the try belongs to the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // Indices are read from 0 upward. The first null returned ends the walk, so an empty set
        // calls nothing.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_LoadState_SOURCE_IS_UNSUPPORTED(obj, reverted);
        } else {
          // Entries after a null slot are never reached.
          break;
        }
      }
    } catch (Throwable t) {
      // The throwable is rethrown unchanged. The remaining listeners are skipped, but the lock is
      // still released.
      throw t;
    } finally {
      // Runs only after a successful readLock(), so every lock taken here is paired with one
      // unlock.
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
          ((MainThread<Object>) eventSet).$callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_LoadState_SOURCE_IS_UNSUPPORTED_WORKER_THREAD(obj, reverted);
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
