/*
 * Passes the "LoadSettings.SOURCE" event to every element of an event set. Class initialization
 * registers a shared instance with ImglyEventDispatcher. The three entry points run the same loop:
 * take the read lock, read elements from index 0 until null, and invoke the set's callback for the
 * chosen variant. The lock is released in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LoadSettings_SOURCE implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("LoadSettings.SOURCE", new $EventCall_LoadSettings_SOURCE());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // An empty set still takes and releases the lock; get(0) returns null and no callback
        // runs.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LoadSettings_SOURCE(o, reverted);
                }
            } finally {
                // The unlock is paired only with a successful readLock, since this block is
                // reached only inside that branch.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LoadSettings_SOURCE_MAIN_TREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((WorkerThread) eventSet).$callEvent_LoadSettings_SOURCE_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LoadSettings_SOURCE(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LoadSettings_SOURCE_MAIN_TREAD(T target, boolean reverted);
    }

    /**
     * Implemented by the event set used with callOnWorkerThread; it is called once per element
     * with the element and the reverted flag.
     */
    public interface WorkerThread<T> {
        void $callEvent_LoadSettings_SOURCE_WORKER_THREAD(T target, boolean reverted);
    }
}
