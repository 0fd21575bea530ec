/*
 * Dispatches the "FilterSettings.STATE_REVERTED" event by iterating an event set's objects under
 * its read lock and passing each one to the set's handler for this event. The loop reads from
 * index 0 upward, forwards every non-null object together with the reverted flag, and ends at the
 * first null. The lock is released in a finally block. Each of the three entry points casts the
 * set to a different nested interface, which the set must implement. None of them changes thread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FilterSettings_STATE_REVERTED implements EventCall {

    static {
        // A static initializer, so registration happens once per class initialization and needs no
        // instance.
        ImglyEventDispatcher.eventInterfaces.put("FilterSettings.STATE_REVERTED", new $EventCall_FilterSettings_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // Nothing happens when readLock returns false; the try block is entered only after the
        // lock is held.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // If get(0) is null, the handler is never called, but the set is still
                    // unlocked.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FilterSettings_STATE_REVERTED(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Runs on every exit from the loop, including a failed cast or a handler
                // exception.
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
                        ((MainThread) eventHandler).$callEvent_FilterSettings_STATE_REVERTED_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    /**
     * Identical to call apart from the WorkerThread cast and handler name.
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
                        ((WorkerThread) eventHandler).$callEvent_FilterSettings_STATE_REVERTED_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FilterSettings_STATE_REVERTED(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FilterSettings_STATE_REVERTED_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * The handler receives objects in index order, from 0 up to the object before the first
         * null.
         */
        void $callEvent_FilterSettings_STATE_REVERTED_WORKER_THREAD(T call, boolean reverted);
    }
}
