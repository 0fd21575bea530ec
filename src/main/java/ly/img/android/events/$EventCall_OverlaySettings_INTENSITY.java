package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_OverlaySettings_INTENSITY implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_OverlaySettings_INTENSITY(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_OverlaySettings_INTENSITY_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_OverlaySettings_INTENSITY_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // Class loading registers this handler as "OverlaySettings.INTENSITY". The dispatcher resolves
    // it only by that exact key.
    ImglyEventDispatcher.eventInterfaces.put("OverlaySettings.INTENSITY", new $EventCall_OverlaySettings_INTENSITY());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // A false readLock() means no listener runs and no unlock is issued, since the try lives
    // inside the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // Indices are read from 0 onward. A null return terminates the loop, so an empty set calls
        // nobody.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_OverlaySettings_INTENSITY(obj, reverted);
        } else {
          // Nothing after the first null slot is visited.
          break;
        }
      }
    } catch (Throwable t) {
      // Rethrown unchanged. Listeners not yet reached are skipped, but the lock is released below.
      throw t;
    } finally {
      // Balances exactly one successful readLock() per call.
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
          ((MainThread<Object>) eventSet).$callEvent_OverlaySettings_INTENSITY_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_OverlaySettings_INTENSITY_WORKER_THREAD(obj, reverted);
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
