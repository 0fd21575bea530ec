/*
 * Sends the "LayerListSettings.STATE_REVERTED" event to each element of an event set. The static
 * block registers one instance with ImglyEventDispatcher. Every entry point first tries the set's
 * read lock and then loops over the elements up to the first null. It hands each one, with the
 * unchanged reverted flag, to the set's own implementation of the matching nested interface, and
 * always unlocks afterwards.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_STATE_REVERTED implements EventCall {
    static {
        // The instance has no fields, so this one object serves every dispatch of this event.
        ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.STATE_REVERTED", new $EventCall_LayerListSettings_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LayerListSettings_STATE_REVERTED(o, reverted);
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
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LayerListSettings_STATE_REVERTED_MAIN_TREAD(o, reverted);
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
                // The set must also implement WorkerThread; otherwise the cast throws a
                // ClassCastException before any element is delivered.
                while ((o = eventSet.get(i++)) != null) {
                    ((WorkerThread) eventSet).$callEvent_LayerListSettings_STATE_REVERTED_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Implemented by the event set passed to call, which receives each element as target and the
     * reverted flag exactly as given.
     */
    public interface Synchrony<T> {
        void $callEvent_LayerListSettings_STATE_REVERTED(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LayerListSettings_STATE_REVERTED_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LayerListSettings_STATE_REVERTED_WORKER_THREAD(T target, boolean reverted);
    }
}
