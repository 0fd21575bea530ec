/*
 * Passes the "FocusSettings.INTENSITY" event to every object an event set yields, under the set's
 * read lock. Starting at index 0, each entry point fetches objects one by one and forwards each
 * non-null one with the reverted flag to the set's handler for this event. The first null ends the
 * walk, and a finally block then unlocks the set. The entry points differ only in the nested
 * interface they cast to. None of them moves work to another thread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FocusSettings_INTENSITY implements EventCall {

    static {
        // Shares one instance per key, which works because the class holds no per-call state.
        ImglyEventDispatcher.eventInterfaces.put("FocusSettings.INTENSITY", new $EventCall_FocusSettings_INTENSITY());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // Taking the lock before the try keeps the finally block from unlocking a lock that was
        // never acquired.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // Four objects mean five gets, at indices 0 to 4; the fifth returns null and
                    // ends the loop.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FocusSettings_INTENSITY(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Also runs when a handler throws, so the remaining objects are skipped but the
                // lock does not leak.
                eventHandler.readUnlock();
            }
        }
    }

    /**
     * Same loop, cast to MainThread; it does not post to another thread itself.
     */
    @Override
    public void callInMainThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((MainThread) eventHandler).$callEvent_FocusSettings_INTENSITY_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((WorkerThread) eventHandler).$callEvent_FocusSettings_INTENSITY_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FocusSettings_INTENSITY(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FocusSettings_INTENSITY_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * Throwing here propagates out of callOnWorkerThread after the unlock.
         */
        void $callEvent_FocusSettings_INTENSITY_WORKER_THREAD(T call, boolean reverted);
    }
}
