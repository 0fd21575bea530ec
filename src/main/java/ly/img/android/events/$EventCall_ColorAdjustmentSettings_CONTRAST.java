/*
 * Stores a shared instance in the dispatcher's table under "ColorAdjustmentSettings.CONTRAST" at
 * class initialization and delivers that event to an event set. The three methods share one loop:
 * take the read lock, fetch entries by index from 0 until the first null, and call the set's own
 * handler method for each entry, with the set cast to Synchrony, MainThread or WorkerThread. The
 * read lock is always released in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> ColorAdjustmentSettings.CONTRAST
 */
public class $EventCall_ColorAdjustmentSettings_CONTRAST implements EventCall {

    static {
        // The dispatcher looks this handler up by the key string, so a changed key leaves the
        // event without a handler.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.CONTRAST", new $EventCall_ColorAdjustmentSettings_CONTRAST());
    }

    /**
     * Entries reach the handler in index order, each with the same reverted value.
     */
    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // Reads index 0, then 1, and so on; with one entry, index 0 is delivered and
                    // index 1 returns null, so the loop makes exactly one call.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_ColorAdjustmentSettings_CONTRAST(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Released only if readLock succeeded, and in finally so a throwing handler still
                // frees it.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CONTRAST
     */
    public interface Synchrony<T1> {
        void $callEvent_ColorAdjustmentSettings_CONTRAST(T1 source, boolean reverted);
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
                        ((MainThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_CONTRAST_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CONTRAST_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_ColorAdjustmentSettings_CONTRAST_MAIN_TREAD(T1 source, boolean reverted);
    }

    /**
     * Uses the WorkerThread method of the set; no thread change happens here, so the handler runs
     * on whichever thread calls this.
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
                        ((WorkerThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_CONTRAST_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CONTRAST_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        /**
         * Receives each non-null entry while the set's read lock is held.
         */
        void $callEvent_ColorAdjustmentSettings_CONTRAST_WORKER_THREAD(T1 source, boolean reverted);
    }
}
