package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * {@link EventCall} for the "ColorAdjustmentSettings.SHADOW" event. It registers itself in
 * {@link ImglyEventDispatcher} when the class is loaded and forwards the event to every object
 * of the {@link EventSetInterface}.
 *
 * @see Synchrony
 * @see MainThread
 * @see WorkerThread
 */
public class $EventCall_ColorAdjustmentSettings_SHADOW implements EventCall {
    static {
        // The map key must be the same string the event is dispatched with, or this call is never
        // found.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.SHADOW",
                new $EventCall_ColorAdjustmentSettings_SHADOW());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // If the lock cannot be taken, the event is dropped for this set without an unlock.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    // A null from get ends the loop, so with no objects no listener is called.
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_SHADOW(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                // The finally block ensures the read lock is released even if a listener throws.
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
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_SHADOW_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_SHADOW_WORKER_THREAD(object, reverted);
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
     * Listener that receives the "ColorAdjustmentSettings.SHADOW" event from {@link #call}.
     *
     * @param <T> type of the event set objects
     */
    public interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_SHADOW(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.SHADOW" event from {@link #callInMainThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_SHADOW_MAIN_TREAD(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.SHADOW" event from {@link #callOnWorkerThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_SHADOW_WORKER_THREAD(T stateHandler, boolean reverted);
    }
}
