/*
 * Registers one instance under "ColorAdjustmentSettings.CLARITY" in the dispatcher's table when
 * the class initializes and forwards that event to the entries of an event set. Each of the three
 * methods holds the read lock while it reads entries by rising index until get returns null,
 * passing each entry and the reverted flag to the set, cast to the nested interface for that
 * method. A finally block undoes the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> ColorAdjustmentSettings.CLARITY
 */
public class $EventCall_ColorAdjustmentSettings_CLARITY implements EventCall {

    static {
        // Runs once at class initialization; the dispatcher cannot find this handler under its key
        // before then.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.CLARITY", new $EventCall_ColorAdjustmentSettings_CLARITY());
    }

    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        // Delivery only happens when readLock returns true; otherwise no handler is called and no
        // unlock is needed.
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // The first null ends the loop: an empty set stops at index 0, and with
                    // entries A and B the read at index 2 ends it after two calls.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_ColorAdjustmentSettings_CLARITY(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Ensures a handler exception still releases the lock, though the entries after it
                // are skipped.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CLARITY
     */
    public interface Synchrony<T1> {
        void $callEvent_ColorAdjustmentSettings_CLARITY(T1 source, boolean reverted);
    }

    /**
     * Casts the set to MainThread for each entry; a set that does not implement it throws
     * ClassCastException on the first non-null entry.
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
                        ((MainThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_CLARITY_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CLARITY_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_ColorAdjustmentSettings_CLARITY_MAIN_TREAD(T1 source, boolean reverted);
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
                        ((WorkerThread) eventSetInterface).$callEvent_ColorAdjustmentSettings_CLARITY_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> ColorAdjustmentSettings.CLARITY_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        /**
         * Receives the entries in index order on the thread that called callOnWorkerThread.
         */
        void $callEvent_ColorAdjustmentSettings_CLARITY_WORKER_THREAD(T1 source, boolean reverted);
    }
}
