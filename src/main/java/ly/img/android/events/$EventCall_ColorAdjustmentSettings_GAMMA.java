package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * {@link EventCall} for the "ColorAdjustmentSettings.GAMMA" event. It registers itself in
 * {@link ImglyEventDispatcher} when the class is loaded and forwards the event to every object
 * of the {@link EventSetInterface}.
 *
 * @see Synchrony
 * @see MainThread
 * @see WorkerThread
 */
public class $EventCall_ColorAdjustmentSettings_GAMMA implements EventCall {
    static {
        // The key must match the event name used when the event is dispatched, because the
        // dispatcher looks the call up by this string. Registration only happens once the class is
        // loaded.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.GAMMA",
                new $EventCall_ColorAdjustmentSettings_GAMMA());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // If readLock returns false, no object is notified and readUnlock is not called.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    // The loop ends at the first null that get returns, so any objects stored
                    // after a null index are never reached.
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_GAMMA(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                // This runs on both the null return and an exception from a listener, so the read
                // lock is never left held.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_GAMMA_MAIN_TREAD(object, reverted);
                        i++;
                    } else {
                        return;
                    }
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
                while (true) {
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_GAMMA_WORKER_THREAD(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.GAMMA" event from {@link #call}.
     *
     * @param <T> type of the event set objects
     */
    public interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_GAMMA(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.GAMMA" event from {@link #callInMainThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_GAMMA_MAIN_TREAD(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.GAMMA" event from {@link #callOnWorkerThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_GAMMA_WORKER_THREAD(T stateHandler, boolean reverted);
    }
}
