package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_ProgressState_EXPORT_FINISH implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_ProgressState_EXPORT_FINISH(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_ProgressState_EXPORT_FINISH_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_ProgressState_EXPORT_FINISH_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // The key "ProgressState.EXPORT_FINISH" is registered when this class loads. The dispatcher
    // resolves the handler only by that exact string.
    ImglyEventDispatcher.eventInterfaces.put("ProgressState.EXPORT_FINISH", new $EventCall_ProgressState_EXPORT_FINISH());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // A false readLock() skips every listener and the unlock, since the try is inside the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // Indices are read from 0. A null return ends the loop, so an empty set produces no calls.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_ProgressState_EXPORT_FINISH(obj, reverted);
        } else {
          // Any entries after a null slot are never reached.
          break;
        }
      }
    } catch (Throwable t) {
      // The throwable propagates unchanged. The remaining listeners are skipped, but the finally
      // still unlocks.
      throw t;
    } finally {
      // Exactly one unlock follows each successful readLock().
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
          ((MainThread<Object>) eventSet).$callEvent_ProgressState_EXPORT_FINISH_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_ProgressState_EXPORT_FINISH_WORKER_THREAD(obj, reverted);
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
