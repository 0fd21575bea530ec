/*
 * Forwards the "FilterSettings.INTENSITY" event to every object that an event set yields by index,
 * up to the first null. Under the set's read lock, a do-while loop fetches objects from index 0
 * and passes each one, with the reverted flag, to the set's handler for this event. The finally
 * block releases the lock. The three entry points run the same loop on the caller's thread, and
 * each casts the set to its own nested interface. The reverted flag is passed through unchanged.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FilterSettings_INTENSITY implements EventCall {

    static {
        // The class must be initialized before the dispatcher table holds this key.
        ImglyEventDispatcher.eventInterfaces.put("FilterSettings.INTENSITY", new $EventCall_FilterSettings_INTENSITY());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    // The null test keeps the terminating null from reaching the handler; the same
                    // value then ends the loop.
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FilterSettings_INTENSITY(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Paired with a successful readLock only, so each lock taken is released once.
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
                        ((MainThread) eventHandler).$callEvent_FilterSettings_INTENSITY_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    /**
     * Same loop as call, but it requires the set to implement WorkerThread.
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
                        ((WorkerThread) eventHandler).$callEvent_FilterSettings_INTENSITY_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FilterSettings_INTENSITY(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FilterSettings_INTENSITY_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * Any exception thrown here stops the walk for the remaining objects.
         */
        void $callEvent_FilterSettings_INTENSITY_WORKER_THREAD(T call, boolean reverted);
    }
}
