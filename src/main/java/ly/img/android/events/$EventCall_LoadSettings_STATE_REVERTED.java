/*
 * Relays the "LoadSettings.STATE_REVERTED" event to the elements of an event set. A static block
 * stores one instance in ImglyEventDispatcher.eventInterfaces. Each entry point guards its loop
 * with the set's read lock and calls, in index order, the set's own implementation of Synchrony,
 * MainThread or WorkerThread. The loop stops at the first null.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LoadSettings_STATE_REVERTED implements EventCall {
    static {
        // The registration depends on this class being initialized; until then the map holds no
        // entry for this key.
        ImglyEventDispatcher.eventInterfaces.put("LoadSettings.STATE_REVERTED", new $EventCall_LoadSettings_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LoadSettings_STATE_REVERTED(o, reverted);
                }
            } finally {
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
                // The cast is to MainThread on the set, so a set used here must implement that
                // interface or a ClassCastException is thrown.
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LoadSettings_STATE_REVERTED_MAIN_TREAD(o, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_LoadSettings_STATE_REVERTED_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LoadSettings_STATE_REVERTED(T target, boolean reverted);
    }

    /**
     * Implemented by the event set handed to callInMainThread; target is the current element and
     * reverted is passed through unchanged.
     */
    public interface MainThread<T> {
        void $callEvent_LoadSettings_STATE_REVERTED_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LoadSettings_STATE_REVERTED_WORKER_THREAD(T target, boolean reverted);
    }
}
