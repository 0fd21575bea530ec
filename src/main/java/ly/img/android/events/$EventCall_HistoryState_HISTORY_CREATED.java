/*
 * Calls back the entries of an event set for the HISTORY_CREATED event. The three methods share
 * one locked walk and differ only in which set-implemented callback they invoke.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event call strategy, registered with the dispatcher under its event name.
 * The event set receives the call once for each of its entries.
 */
public class $EventCall_HistoryState_HISTORY_CREATED implements EventCall {
  static {
    // Stored in the static table once, when the class is initialized.
    ImglyEventDispatcher.eventInterfaces.put("HistoryState.HISTORY_CREATED", new $EventCall_HistoryState_HISTORY_CREATED());
  }

  @Override
  public void call(EventSetInterface eventSet, boolean reverted) {
    // Without the read lock the method does nothing, and it does not call readUnlock.
    if(eventSet.readLock()) {
      try {
        // With entries X, null, Y, X is called at i = 0, the loop breaks at i = 1, and Y is
        // skipped.
        for(int i = 0; ; i++) {
          Object listener = eventSet.get(i);
          if(listener != null) {
            ((Synchrony)eventSet).$callEvent_HistoryState_HISTORY_CREATED(listener, reverted);
          } else {
            break;
          }
        }
      } finally {
        // Released in finally, so a throwing callback does not leave the set read-locked.
        eventSet.readUnlock();
      }
    }
  }

  public interface Synchrony<T> {
    void $callEvent_HistoryState_HISTORY_CREATED(T listener, boolean reverted);
  }

  @Override
  public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
    if(eventSet.readLock()) {
      try {
        for(int i = 0; ; i++) {
          Object listener = eventSet.get(i);
          if(listener != null) {
            ((MainThread)eventSet).$callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(listener, reverted);
          } else {
            break;
          }
        }
      } finally {
        eventSet.readUnlock();
      }
    }
  }

  /**
   * Implemented by the set for callInMainThread, which casts to it for every entry.
   */
  public interface MainThread<T> {
    void $callEvent_HistoryState_HISTORY_CREATED_MAIN_TREAD(T listener, boolean reverted);
  }

  @Override
  public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
    if(eventSet.readLock()) {
      try {
        for(int i = 0; ; i++) {
          Object listener = eventSet.get(i);
          if(listener != null) {
            ((WorkerThread)eventSet).$callEvent_HistoryState_HISTORY_CREATED_WORKER_THREAD(listener, reverted);
          } else {
            break;
          }
        }
      } finally {
        eventSet.readUnlock();
      }
    }
  }

  /**
   * Worker-thread callback; reverted is forwarded as given.
   */
  public interface WorkerThread<T> {
    void $callEvent_HistoryState_HISTORY_CREATED_WORKER_THREAD(T listener, boolean reverted);
  }
}
