package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * @see MainThread MainThread: Callback to work with views or other expensive UI things.<br/>
 * @see WorkerThread WorkerThread: Callback where you are able to do expensive IO things.<br/>
 */
@SuppressWarnings("OverrideOnDefaultMethod")
public class $EventCall_OverlaySettings_PLACEMENT_INVALID implements EventCall  {
  /**
   * This callback could be called on the ui-thread or the Worker-thread.
   * Depends on where the event has been triggered.
   */
  public interface Synchrony<T> {
    void $callEvent_OverlaySettings_PLACEMENT_INVALID(T obj, boolean reverted);
  }

  /**
   * Always on the UI-Thread, Use it for changing UI stuff
   */
  public interface MainThread<T> {
    void $callEvent_OverlaySettings_PLACEMENT_INVALID_MAIN_TREAD(T obj, boolean reverted);
  }

  /**
   * Will never be called on the UI-Thread, Use it for IO stuff
   */
  public interface WorkerThread<T> {
    void $callEvent_OverlaySettings_PLACEMENT_INVALID_WORKER_THREAD(T obj, boolean reverted);
  }

  static {
    // Maps "OverlaySettings.PLACEMENT_INVALID" to a shared instance when the class loads. The
    // dispatcher finds this handler only by that key.
    ImglyEventDispatcher.eventInterfaces.put("OverlaySettings.PLACEMENT_INVALID", new $EventCall_OverlaySettings_PLACEMENT_INVALID());
  }

  /**
   * Redirects the event to every listener of the event set.
   *
   * @param reverted true if the event is sent as part of a revert
   */
  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // If readLock() returns false, the whole dispatch is skipped and readUnlock() is not called,
    // because the try belongs to the if.
    if (eventSet.readLock()) try {
      for (int i = 0; ; i++) {
        // The loop reads from index 0 and ends at the first null, so an empty set triggers no
        // calls.
        Object obj = eventSet.get(i);
        if (obj != null) {
          ((Synchrony<Object>) eventSet).$callEvent_OverlaySettings_PLACEMENT_INVALID(obj, reverted);
        } else {
          // Slots behind a null are never reached.
          break;
        }
      }
    } catch (Throwable t) {
      // Any throwable is passed on unchanged. The remaining listeners are skipped, but the finally
      // still unlocks.
      throw t;
    } finally {
      // Runs only after the lock was acquired, so lock and unlock stay paired.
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
          ((MainThread<Object>) eventSet).$callEvent_OverlaySettings_PLACEMENT_INVALID_MAIN_TREAD(obj, reverted);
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
          ((WorkerThread<Object>) eventSet).$callEvent_OverlaySettings_PLACEMENT_INVALID_WORKER_THREAD(obj, reverted);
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
