/*
 * Registers a shared instance for "ColorAdjustmentSettings.BRIGHTNESS" in the dispatcher's table
 * at class initialization, then delivers that event across an event set. Each of the three methods
 * acquires the read lock, reads entries by index starting at 0, stops at the first null, and calls
 * the matching method on the set itself, cast to Synchrony, MainThread or WorkerThread, once for
 * each entry. The lock is released in finally, even when a handler throws.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> ColorAdjustmentSettings.BRIGHTNESS
 */
public class $EventCall_ColorAdjustmentSettings_BRIGHTNESS implements EventCall {

    static {
        // The key string must match the one the dispatcher uses to look up this handler.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.BRIGHTNESS", new $EventCall_ColorAdjustmentSettings_BRIGHTNESS());
    }

    /**
     * Casts the set to Synchrony for every non-null entry, so the set must implement it; an empty
     * set is never cast.
     */
    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // Post-increment reads the current slot and then advances; with three entries,
                    // indexes 0, 1 and 2 are delivered and index 3 returns null.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_ColorAdjustmentSettings_BRIGHTNESS(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Frees the lock after the walk; if a handler throws, the later entries get no
                // call.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BRIGHTNESS
     */
    public interface Synchrony<T1> {
        void $callEvent_ColorAdjustmentSettings_BRIGHTNESS(T1 source, boolean reverted);
    }

    @Override
    public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((MainThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_BRIGHTNESS_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BRIGHTNESS_MAIN_TREAD
     */
    public interface MainThread<T1> {
        /**
         * Called directly by callInMainThread, once per non-null entry, with reverted unchanged.
         */
        void $callEvent_ColorAdjustmentSettings_BRIGHTNESS_MAIN_TREAD(T1 source, boolean reverted);
    }

    /**
     * Same walk as call, routed to the WorkerThread method; this method starts no thread, so the
     * handler runs on the caller's thread.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_BRIGHTNESS_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BRIGHTNESS_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        void $callEvent_ColorAdjustmentSettings_BRIGHTNESS_WORKER_THREAD(T1 source, boolean reverted);
    }
}
