/*
 * Places one shared instance in the dispatcher's table under "ColorAdjustmentSettings.BLACKS"
 * during class initialization and delivers that event to every entry of an event set. The three
 * delivery methods run the same loop: take the read lock, fetch entries from index 0 upward until
 * get returns null, and pass each entry with the reverted flag to the set, cast to the matching
 * nested interface. The finally block releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> ColorAdjustmentSettings.BLACKS
 */
public class $EventCall_ColorAdjustmentSettings_BLACKS implements EventCall {

    static {
        // Runs once per class load, so the handler is registered before any of its delivery
        // methods can run.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.BLACKS", new $EventCall_ColorAdjustmentSettings_BLACKS());
    }

    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        // When the lock is refused, the method returns without touching any entry and without
        // calling readUnlock.
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // Index grows by one per read; with two entries, reads 0 and 1 are delivered
                    // and read 2 returns null and ends the walk, so a null slot hides any later
                    // entry.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_ColorAdjustmentSettings_BLACKS(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Runs whether the loop finishes or a handler throws, so the lock is never left
                // held.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BLACKS
     */
    public interface Synchrony<T1> {
        void $callEvent_ColorAdjustmentSettings_BLACKS(T1 source, boolean reverted);
    }

    /**
     * Routes each entry to the MainThread method instead; the set must implement that interface or
     * the cast fails on the first entry.
     */
    @Override
    public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((MainThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_BLACKS_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BLACKS_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_ColorAdjustmentSettings_BLACKS_MAIN_TREAD(T1 source, boolean reverted);
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_BLACKS_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.BLACKS_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        /**
         * Receives each non-null entry, in index order, under the read lock.
         */
        void $callEvent_ColorAdjustmentSettings_BLACKS_WORKER_THREAD(T1 source, boolean reverted);
    }
}
