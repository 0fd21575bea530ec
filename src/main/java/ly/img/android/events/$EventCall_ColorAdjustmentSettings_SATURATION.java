package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * {@link EventCall} for the "ColorAdjustmentSettings.SATURATION" event. It registers itself in
 * {@link ImglyEventDispatcher} when the class is loaded and forwards the event to every object
 * of the {@link EventSetInterface}.
 *
 * @see Synchrony
 * @see MainThread
 * @see WorkerThread
 */
public class $EventCall_ColorAdjustmentSettings_SATURATION implements EventCall {
    static {
        // Dispatch finds this instance by the exact string key, so the key and the fired event
        // name must agree.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.SATURATION",
                new $EventCall_ColorAdjustmentSettings_SATURATION());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // Nothing happens when readLock returns false, and readUnlock is then not called either.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    // Indices are read from zero upward until get returns null; later entries
                    // after a null are never seen.
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_SATURATION(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                // The lock is released on the normal return and on any exception thrown by a
                // listener.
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
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_SATURATION_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_SATURATION_WORKER_THREAD(object, reverted);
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
     * Listener that receives the "ColorAdjustmentSettings.SATURATION" event from {@link #call}.
     *
     * @param <T> type of the event set objects
     */
    public interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_SATURATION(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.SATURATION" event from {@link #callInMainThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_SATURATION_MAIN_TREAD(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.SATURATION" event from {@link #callOnWorkerThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_SATURATION_WORKER_THREAD(T stateHandler, boolean reverted);
    }
}
