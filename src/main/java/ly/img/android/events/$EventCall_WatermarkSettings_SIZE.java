/*
 * Delivers the "WatermarkSettings.SIZE" event to the entries of an event set. Class initialization
 * places one instance in the dispatcher's eventInterfaces map under that key. Each method locks
 * the set for reading and fetches entries from index 0 until a null comes back. It passes every
 * entry, with the reverted flag, to the set itself through the Synchrony, MainThread or
 * WorkerThread interface for that mode.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_WatermarkSettings_SIZE implements EventCall {
    // Registers this event call with the dispatcher when the class is loaded.
    static {
        // Runs once, when the class is initialized; this class adds its entry at no other time.
        ImglyEventDispatcher.eventInterfaces.put("WatermarkSettings.SIZE", new $EventCall_WatermarkSettings_SIZE());
    }

    public interface MainThread<T> {
        void $callEvent_WatermarkSettings_SIZE_MAIN_TREAD(T t, boolean reverted);
    }

    public interface Synchrony<T> {
        void $callEvent_WatermarkSettings_SIZE(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_WatermarkSettings_SIZE_WORKER_THREAD(T t, boolean reverted);
    }

    @Override // ly.img.android.pesdk.backend.model.EventCall
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        // Nothing is delivered and nothing is unlocked unless readLock returns true.
        if (eventSetInterface.readLock()) {
            int i = 0;
            try {
                Object obj;
                // The set returns null once all entries are visited.
                do {
                    // With entries P, Q and R, calls get(0) through get(3) are made and three
                    // Synchrony callbacks run; a null at index 1 would stop after P.
                    obj = eventSetInterface.get(i);
                    i++;
                    // The cast below targets the event set, not obj, so the set must implement
                    // Synchrony.
                    if (obj != null) {
                        ((Synchrony) eventSetInterface).$callEvent_WatermarkSettings_SIZE(obj, reverted);
                    }
                } while (obj != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    @Override // ly.img.android.pesdk.backend.model.EventCall
    public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
        if (eventSetInterface.readLock()) {
            int i = 0;
            try {
                Object obj;
                do {
                    obj = eventSetInterface.get(i);
                    i++;
                    if (obj != null) {
                        ((MainThread) eventSetInterface).$callEvent_WatermarkSettings_SIZE_MAIN_TREAD(obj, reverted);
                    }
                } while (obj != null);
            } finally {
                // Unlocks in finally so that a MainThread callback that throws does not leave the
                // set locked.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * Same walk as the two methods above, dispatching through the WorkerThread interface.
     */
    @Override // ly.img.android.pesdk.backend.model.EventCall
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        if (eventSetInterface.readLock()) {
            int i = 0;
            try {
                Object obj;
                do {
                    obj = eventSetInterface.get(i);
                    i++;
                    if (obj != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_WatermarkSettings_SIZE_WORKER_THREAD(obj, reverted);
                    }
                } while (obj != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }
}
