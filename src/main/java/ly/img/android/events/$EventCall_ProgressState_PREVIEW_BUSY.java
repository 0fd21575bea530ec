/*
 * Delivers the "ProgressState.PREVIEW_BUSY" event: each entry point locks an event set for reading
 * and feeds every object it yields to a callback on that same set. Iteration ends at the first
 * null from get. The three entry points differ only in the nested interface the set must
 * implement: Synchrony, MainThread or WorkerThread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: ProgressState
 */
public class $EventCall_ProgressState_PREVIEW_BUSY implements EventCall {

    static {
        // Puts one instance under this key when the class is initialized; every later dispatch for
        // the key reuses that instance.
        ImglyEventDispatcher.eventInterfaces.put("ProgressState.PREVIEW_BUSY", new $EventCall_ProgressState_PREVIEW_BUSY());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // A false return skips the whole body, including readUnlock, so lock and unlock stay
        // paired.
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_ProgressState_PREVIEW_BUSY(eventObject, reverted);
                }
            } finally {
                // Placed in finally so that an exception from a callback cannot leave the set
                // read-locked.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((MainThread) eventSet).$callEvent_ProgressState_PREVIEW_BUSY_MAIN_TREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((WorkerThread) eventSet).$callEvent_ProgressState_PREVIEW_BUSY_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Implemented by the event set passed to call. The set acts both as the source of objects and
     * as their handler, and it receives the reverted flag exactly as given.
     */
    public interface Synchrony<T> {

        /**
         * Call if the Value PREVIEW_BUSY from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_BUSY(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value PREVIEW_BUSY from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_BUSY_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value PREVIEW_BUSY from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_BUSY_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
