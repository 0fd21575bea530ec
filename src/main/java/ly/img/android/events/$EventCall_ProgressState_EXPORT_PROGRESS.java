package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_ProgressState_EXPORT_PROGRESS implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_ProgressState_EXPORT_PROGRESS(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_ProgressState_EXPORT_PROGRESS_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_ProgressState_EXPORT_PROGRESS_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // Registered as "ProgressState.EXPORT_PROGRESS" on class load. The dispatcher finds this
    // handler only through that exact key.
    ImglyEventDispatcher.eventInterfaces.put("ProgressState.EXPORT_PROGRESS", new $EventCall_ProgressState_EXPORT_PROGRESS());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // If readLock() fails, no listener runs and readUnlock() is not called, because the try is
    // part of the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // The walk reads from index 0 and stops at the first null, so an empty set calls nothing.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_ProgressState_EXPORT_PROGRESS(obj, reverted);
        } else {
          // Slots after the first null are never visited.
          break;
        }
      }
    } catch (Throwable t) {
      // The error is rethrown unchanged. Later listeners are skipped, and the lock is still
      // released in finally.
      throw t;
    } finally {
      // Runs only after the lock was taken, so every lock is paired with one unlock.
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
          ((MainThread<Object>) eventSet).$callEvent_ProgressState_EXPORT_PROGRESS_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_ProgressState_EXPORT_PROGRESS_WORKER_THREAD(obj, reverted);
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
