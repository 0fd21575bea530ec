/*
 * Dispatches the "FilterSettings.FILTER" event to the objects held in an event set. Each entry
 * point locks the set for reading and steps an index from 0, fetching one object per step. It
 * passes each non-null object and the reverted flag to this event's handler method on the set, and
 * stops at the first null. The three entry points share this loop and differ only in the nested
 * interface they cast the set to. A set that lacks that interface fails with a ClassCastException
 * once a non-null object is found.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FilterSettings_FILTER implements EventCall {

    static {
        // Initializing this class stores one shared instance under the event's string key, so that
        // instance serves every set.
        ImglyEventDispatcher.eventInterfaces.put("FilterSettings.FILTER", new $EventCall_FilterSettings_FILTER());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // When the lock is refused, no object is fetched, no handler runs and no unlock is
        // attempted.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // The post-increment fetches index i and then advances it, so a set of three
                    // objects makes four gets: 0, 1 and 2 forward objects, and 3 returns null.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FilterSettings_FILTER(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Releases the lock even if a handler throws partway through, and then the
                // exception propagates.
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
                        ((MainThread) eventHandler).$callEvent_FilterSettings_FILTER_MAIN_TREAD(call, reverted);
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
                        ((WorkerThread) eventHandler).$callEvent_FilterSettings_FILTER_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FilterSettings_FILTER(T call, boolean reverted);
    }

    public interface MainThread<T> {
        /**
         * Implemented by the set itself, which receives each fetched object as call.
         */
        void $callEvent_FilterSettings_FILTER_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_FilterSettings_FILTER_WORKER_THREAD(T call, boolean reverted);
    }
}
