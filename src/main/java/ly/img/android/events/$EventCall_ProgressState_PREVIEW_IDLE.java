/*
 * Delivers the "ProgressState.PREVIEW_IDLE" event by walking an event set's objects under its read
 * lock and handing each one to a callback the set implements. The synchronous, main-thread and
 * worker-thread variants share the same lock, iterate-until-null and unlock sequence. They select
 * the callback only by the interface the set is cast to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: ProgressState
 */
public class $EventCall_ProgressState_PREVIEW_IDLE implements EventCall {

    static {
        // The static block registers a single shared instance under this key at class
        // initialization, and nothing is registered before then.
        ImglyEventDispatcher.eventInterfaces.put("ProgressState.PREVIEW_IDLE", new $EventCall_ProgressState_PREVIEW_IDLE());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // Starting at 0 with post-increment, the loop asks for indices 0, 1, 2 and so on.
                // With A, B, C, then null, it makes three callbacks and stops with index at 4.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_ProgressState_PREVIEW_IDLE(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Same sequence as call. No thread hop happens here, so the MAIN_TREAD callbacks run on the
     * calling thread.
     */
    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((MainThread) eventSet).$callEvent_ProgressState_PREVIEW_IDLE_MAIN_TREAD(eventObject, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_ProgressState_PREVIEW_IDLE_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * The set passed to call must implement this interface. The raw cast means objects arrive
     * without any check against T.
     */
    public interface Synchrony<T> {

        /**
         * Call if the Value PREVIEW_IDLE from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_IDLE(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value PREVIEW_IDLE from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_IDLE_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value PREVIEW_IDLE from ProgressState changed.
         */
        void $callEvent_ProgressState_PREVIEW_IDLE_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
