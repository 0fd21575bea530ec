/*
 * Delivers the "ProgressState.LOADING_START" event to every object an event set yields, calling
 * back into the set through one of three nested interfaces. Each dispatch method holds the set's
 * read lock for the whole walk and releases it in a finally block. A failed lock attempt therefore
 * means no delivery at all rather than a partial one.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: ProgressState
 */
public class $EventCall_ProgressState_LOADING_START implements EventCall {

    static {
        // Registration happens as a side effect of class initialization, so the key is missing
        // from the dispatcher's table until this class has been loaded.
        ImglyEventDispatcher.eventInterfaces.put("ProgressState.LOADING_START", new $EventCall_ProgressState_LOADING_START());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // The index advances before each lookup completes. Yielding X, then null, calls
                // the handler once with X and ends with index 2.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_ProgressState_LOADING_START(eventObject, reverted);
                }
            } finally {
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
                    ((MainThread) eventSet).$callEvent_ProgressState_LOADING_START_MAIN_TREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Despite the method name, the loop here does not hand work to a worker thread. It calls the
     * WORKER_THREAD callbacks on the current thread.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // If the set does not implement WorkerThread, the cast throws ClassCastException,
                // and the finally block still unlocks.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((WorkerThread) eventSet).$callEvent_ProgressState_LOADING_START_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value LOADING_START from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_START(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value LOADING_START from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_START_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value LOADING_START from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_START_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
