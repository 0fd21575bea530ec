/*
 * Delivers the "ProgressState.LOADING_FINISH" event by iterating an event set's objects under its
 * read lock and passing each one, along with the reverted flag, to a callback the set implements.
 * The synchronous, main-thread and worker-thread entry points repeat the same lock, walk and
 * unlock sequence. They choose the callback only by the interface they cast the set to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: ProgressState
 */
public class $EventCall_ProgressState_LOADING_FINISH implements EventCall {

    static {
        // The static initializer puts a single shared instance under this key, and the entry
        // exists only after the JVM has initialized this class.
        ImglyEventDispatcher.eventInterfaces.put("ProgressState.LOADING_FINISH", new $EventCall_ProgressState_LOADING_FINISH());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // The set must implement Synchrony, or the cast throws ClassCastException inside
                // the try. The raw cast also passes each object on without checking it against T.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_ProgressState_LOADING_FINISH(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Same walk as call. Nothing here moves work to another thread, so the MAIN_TREAD callbacks
     * run on whichever thread invokes this method.
     */
    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((MainThread) eventSet).$callEvent_ProgressState_LOADING_FINISH_MAIN_TREAD(eventObject, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_ProgressState_LOADING_FINISH_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value LOADING_FINISH from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_FINISH(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value LOADING_FINISH from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_FINISH_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value LOADING_FINISH from ProgressState changed.
         */
        void $callEvent_ProgressState_LOADING_FINISH_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
