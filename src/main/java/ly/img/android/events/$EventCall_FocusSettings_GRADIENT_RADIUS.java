/*
 * Delivers the "FocusSettings.GRADIENT_RADIUS" event to the objects of an event set. Each entry
 * point takes the set's read lock and fetches objects with an index that starts at 0 and
 * increments on every fetch. It hands each non-null object and the reverted flag to the set's
 * handler method, and stops at the first null. The lock is then released in a finally block. The
 * three entry points differ only in the nested interface used for the cast; the thread is
 * whichever one invokes them.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FocusSettings_GRADIENT_RADIUS implements EventCall {

    static {
        // This key exists in the dispatcher table only after the class has been initialized.
        ImglyEventDispatcher.eventInterfaces.put("FocusSettings.GRADIENT_RADIUS", new $EventCall_FocusSettings_GRADIENT_RADIUS());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // A refused lock means no fetches and no handler calls, so the event is silently skipped
        // for this set.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // Example: a set holding P, null, Q forwards only P, because the null at index
                    // 1 ends the loop before Q.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FocusSettings_GRADIENT_RADIUS(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Ensures the lock is released even when a handler throws.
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
                        ((MainThread) eventHandler).$callEvent_FocusSettings_GRADIENT_RADIUS_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    /**
     * Casts to WorkerThread, so the set must implement it, or the first non-null object raises
     * ClassCastException.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((WorkerThread) eventHandler).$callEvent_FocusSettings_GRADIENT_RADIUS_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FocusSettings_GRADIENT_RADIUS(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FocusSettings_GRADIENT_RADIUS_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * The reverted flag arrives exactly as the dispatcher received it.
         */
        void $callEvent_FocusSettings_GRADIENT_RADIUS_WORKER_THREAD(T call, boolean reverted);
    }
}
