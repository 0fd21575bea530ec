/*
 * Registers one shared instance under "ColorAdjustmentSettings.EXPOSURE" in the dispatcher's table
 * when the class is initialized, and delivers that event to every entry of an event set. Each of
 * the three methods runs only when the read lock is granted, reads entries from index 0 until get
 * returns null, and passes each entry and the reverted flag to the set, cast to the nested
 * interface for that path. The lock is given back in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> ColorAdjustmentSettings.EXPOSURE
 */
public class $EventCall_ColorAdjustmentSettings_EXPOSURE implements EventCall {

    static {
        // Executes once, at class initialization, which is when the key first appears in the
        // table.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.EXPOSURE", new $EventCall_ColorAdjustmentSettings_EXPOSURE());
    }

    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        // If the lock is not granted, no entries are read and readUnlock is skipped.
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // Each read advances index by one; two entries give calls for indexes 0 and 1,
                    // and index 2 returns null and ends the loop, so entries after a null slot are
                    // never delivered.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_ColorAdjustmentSettings_EXPOSURE(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Runs even if a handler throws, so the lock is freed; the remaining entries are
                // then skipped.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.EXPOSURE
     */
    public interface Synchrony<T1> {
        void $callEvent_ColorAdjustmentSettings_EXPOSURE(T1 source, boolean reverted);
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
                        ((MainThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_EXPOSURE_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.EXPOSURE_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_ColorAdjustmentSettings_EXPOSURE_MAIN_TREAD(T1 source, boolean reverted);
    }

    /**
     * Same loop as call, but the set is cast to WorkerThread and must implement it, or the cast
     * fails on the first entry.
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
                        ((WorkerThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_EXPOSURE_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.EXPOSURE_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        /**
         * Called once per non-null entry, in index order, on the thread running
         * callOnWorkerThread.
         */
        void $callEvent_ColorAdjustmentSettings_EXPOSURE_WORKER_THREAD(T1 source, boolean reverted);
    }
}
