package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * {@link EventCall} for the "ColorAdjustmentSettings.HIGHLIGHT" event. It registers itself in
 * {@link ImglyEventDispatcher} when the class is loaded and forwards the event to every object
 * of the {@link EventSetInterface}.
 *
 * @see Synchrony
 * @see MainThread
 * @see WorkerThread
 */
public class $EventCall_ColorAdjustmentSettings_HIGHLIGHT implements EventCall {
    static {
        // The dispatcher looks the call up by this exact key, so renaming it breaks delivery of
        // the event.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.HIGHLIGHT",
                new $EventCall_ColorAdjustmentSettings_HIGHLIGHT());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // When the lock is refused, the call does nothing and skips the unlock.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                while (true) {
                    // Iteration stops at the first null, so any entries after a gap are skipped.
                    Object object = eventSet.get(i);
                    if (object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_HIGHLIGHT(object, reverted);
                        i++;
                    } else {
                        return;
                    }
                }
            } finally {
                // The finally block releases the lock after the normal return and after any
                // listener exception alike.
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
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_HIGHLIGHT_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_HIGHLIGHT_WORKER_THREAD(object, reverted);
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
     * Listener that receives the "ColorAdjustmentSettings.HIGHLIGHT" event from {@link #call}.
     *
     * @param <T> type of the event set objects
     */
    public interface Synchrony<T> {
        void $callEvent_ColorAdjustmentSettings_HIGHLIGHT(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.HIGHLIGHT" event from {@link #callInMainThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_HIGHLIGHT_MAIN_TREAD(T stateHandler, boolean reverted);
    }

    /**
     * Listener that receives the "ColorAdjustmentSettings.HIGHLIGHT" event from {@link #callOnWorkerThread}.
     *
     * @param <T> type of the event set objects
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_HIGHLIGHT_WORKER_THREAD(T stateHandler, boolean reverted);
    }
}
