/*
 * Dispatches the "FocusSettings.MODE" event to an event set's objects, taking them by index while
 * the set is read-locked. A do-while loop starts at index 0, forwards each non-null object and the
 * reverted flag to the set's handler for this event, and stops at the first null. The finally
 * block then unlocks the set. The three entry points share this path and differ only in the nested
 * interface they cast the set to. The thread is whichever one calls them.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FocusSettings_MODE implements EventCall {

    static {
        // Registration happens as a side effect of class initialization, not of constructing an
        // instance.
        ImglyEventDispatcher.eventInterfaces.put("FocusSettings.MODE", new $EventCall_FocusSettings_MODE());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // If the lock cannot be taken, the method returns without touching the set.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // Objects stored after a null are never delivered, because that null ends the
                    // loop.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FocusSettings_MODE(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Releases the lock exactly once for each successful readLock, whether the loop
                // ends normally or by an exception.
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((MainThread) eventHandler).$callEvent_FocusSettings_MODE_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventHandler, boolean reverted) {
        // Mirrors call, but the cast targets WorkerThread.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((WorkerThread) eventHandler).$callEvent_FocusSettings_MODE_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FocusSettings_MODE(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FocusSettings_MODE_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * Receives the set's objects in index order, each with the same reverted flag.
         */
        void $callEvent_FocusSettings_MODE_WORKER_THREAD(T call, boolean reverted);
    }
}
