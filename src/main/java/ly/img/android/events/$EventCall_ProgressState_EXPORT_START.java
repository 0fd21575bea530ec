/*
 * Delivers the "ProgressState.EXPORT_START" event by walking the objects an event set yields and
 * handing each one to a callback that the set itself implements. The three dispatch methods share
 * one pattern: lock the set for reading, iterate until get returns null, then unlock. They differ
 * only in which nested interface the set is cast to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: ProgressState
 */
public class $EventCall_ProgressState_EXPORT_START implements EventCall {

    static {
        // Runs once, when the class is initialized, so this key is in the dispatcher's table only
        // after something has loaded this class; the one instance put here serves every dispatch.
        ImglyEventDispatcher.eventInterfaces.put("ProgressState.EXPORT_START", new $EventCall_ProgressState_EXPORT_START());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // When readLock returns false, no callback runs and readUnlock is skipped, so an unlock
        // only ever follows a successful lock.
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // Post-increment reads indices 0, 1, 2 in turn, and the first null ends the walk:
                // a set yielding A, B, then null gets two callbacks and leaves index at 3.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_ProgressState_EXPORT_START(eventObject, reverted);
                }
            } finally {
                // Runs even if a callback or the cast throws, so the read lock is released on
                // every path out of the try.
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
                    ((MainThread) eventSet).$callEvent_ProgressState_EXPORT_START_MAIN_TREAD(eventObject, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_ProgressState_EXPORT_START_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value EXPORT_START from ProgressState changed.
         */
        void $callEvent_ProgressState_EXPORT_START(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value EXPORT_START from ProgressState changed.
         */
        void $callEvent_ProgressState_EXPORT_START_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value EXPORT_START from ProgressState changed.
         */
        void $callEvent_ProgressState_EXPORT_START_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
