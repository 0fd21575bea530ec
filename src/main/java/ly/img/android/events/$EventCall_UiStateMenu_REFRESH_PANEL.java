package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Dispatch adapter for the "UiStateMenu.REFRESH_PANEL" event. The event set passed in must
 * implement the matching Synchrony, MainThread or WorkerThread interface, or the cast in the call
 * method throws ClassCastException.
 */
public class $EventCall_UiStateMenu_REFRESH_PANEL implements EventCall {
    static {
        // Registers this call for the event
        final EventCall call = new $EventCall_UiStateMenu_REFRESH_PANEL();
        // Registration happens only when this class is initialized, so the key stays unknown to
        // the dispatcher until the class is loaded. The key must match the event name exactly, and
        // a second put with the same key replaces the earlier call.
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.REFRESH_PANEL", call);
    }


    /**
     * Adapter interface for synchrony calls in Dispatcher.
     *
     * @param <T> the type of the object passed to the event method
     */
    public interface Synchrony<T> {
        /**
         * Inner event function.
         *
         * @param obj the object passed to this event method.
         */
        void $callEvent_UiStateMenu_REFRESH_PANEL(T obj, boolean reverted);
    }

    /**
     * Adapter interface for main thread calls in Dispatcher.
     *
     * @param <T> the type of the object passed to the event method
     */
    public interface MainThread<T> {
        /**
         * Inner event function.
         *
         * @param obj the object passed to this event method.
         */
        void $callEvent_UiStateMenu_REFRESH_PANEL_MAIN_TREAD(T obj, boolean reverted);
    }

    /**
     * Adapter interface for worker thread calls in Dispatcher.
     *
     * @param <T> the type of the object passed to the event method
     */
    public interface WorkerThread<T> {
        /**
         * Inner event function.
         *
         * @param obj the object passed to this event method.
         */
        void $callEvent_UiStateMenu_REFRESH_PANEL_WORKER_THREAD(T obj, boolean reverted);
    }

    /**
     * Calls the event for every object in the given event set until a null entry is reached.
     *
     * @param set to get the registered objects
     */
    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // If readLock returns false, no object is notified and readUnlock is never called, so the
        // unlock stays paired with a successful lock.
        if (set.readLock()) try {
            // The loop has no bound of its own. It relies on set.get returning null after the last
            // registered object, so with an empty set it stops at index 0.
            for (int i = 0; true; i++) {
                Object list = set.get(i);
                if (list == null) break;
                ((Synchrony) set)
                        .$callEvent_UiStateMenu_REFRESH_PANEL(list, reverted);
            }
        } finally {
            // Sits in finally so the read lock is released even when a listener throws.
            set.readUnlock();
        }
    }

    /**
     * Same walk as call, but through the MainThread adapter. The set must implement that
     * interface.
     */
    @Override
    public void callInMainThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) try {
            for (int i = 0; true; i++) {
                Object list = set.get(i);
                if (list == null) break;
                ((MainThread) set)
                        .$callEvent_UiStateMenu_REFRESH_PANEL_MAIN_TREAD(list, reverted);
            }
        } finally {
            set.readUnlock();
        }
    }

    /**
     * Same walk as call, but through the WorkerThread adapter. The set must implement that
     * interface.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) try {
            for (int i = 0; true; i++) {
                Object list = set.get(i);
                if (list == null) break;
                ((WorkerThread) set)
                        .$callEvent_UiStateMenu_REFRESH_PANEL_WORKER_THREAD(list, reverted);
            }
        } finally {
            set.readUnlock();
        }
    }
}
