package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * {@link EventCall} for the "ColorAdjustmentSettings.PREVIEW_DIRTY" event. It registers itself in
 * {@link ImglyEventDispatcher} when the class is loaded and forwards the event to every object
 * of the {@link EventSetInterface}.
 *
 * @see Synchrony
 * @see MainThread
 * @see WorkerThread
 */
public class $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY implements EventCall {
    static {
        // The key string has to equal the name used when the event is fired. The class must be
        // loaded before this entry exists.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.PREVIEW_DIRTY",
                new $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // A false result from readLock means no listener runs and no unlock follows.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    // The first null marks the end, so an empty set notifies nobody and a null gap
                    // ends delivery early.
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                // Unlocking in finally keeps the lock from leaking if a listener throws.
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
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY_WORKER_THREAD(object, reverted);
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
     * Listener that receives the "ColorAdjustmentSettings.PREVIEW_DIRTY" event from {@link #call}.
     *
     * @param <T> type of the event set objects
     */
    public interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.PREVIEW_DIRTY" event from {@link #callInMainThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY_MAIN_TREAD(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.PREVIEW_DIRTY" event from {@link #callOnWorkerThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY_WORKER_THREAD(T stateHandler, boolean reverted);
    }
}
