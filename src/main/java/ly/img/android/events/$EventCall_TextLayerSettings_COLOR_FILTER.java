/*
 * Delivers the "TextLayerSettings.COLOR_FILTER" event to every object an event set yields, calling
 * back into the set through one of three nested interfaces. Each entry point holds the set's read
 * lock for the whole iteration and releases it in finally. When readLock returns false, no object
 * is delivered at all.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: TextLayerSettings
 */
public class $EventCall_TextLayerSettings_COLOR_FILTER implements EventCall {

    static {
        // Registration happens as a side effect of class initialization, so the dispatcher's table
        // holds this key only after this class has been loaded.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.COLOR_FILTER", new $EventCall_TextLayerSettings_COLOR_FILTER());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // Post-increment fetches index 0 first. For a set yielding A, B, C, D, then null,
                // four callbacks run, and the loop ends with index at 5.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_TextLayerSettings_COLOR_FILTER(eventObject, reverted);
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
                    ((MainThread) eventSet).$callEvent_TextLayerSettings_COLOR_FILTER_MAIN_TREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Same lock, walk and unlock sequence as call. Nothing here hands work to a worker thread, so
     * the callbacks run on the invoking thread.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((WorkerThread) eventSet).$callEvent_TextLayerSettings_COLOR_FILTER_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value COLOR_FILTER from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_COLOR_FILTER(T eventObject, boolean reverted);
    }

    /**
     * Implemented by the event set given to callInMainThread. Each object and the reverted flag
     * reach this method unchanged.
     */
    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value COLOR_FILTER from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_COLOR_FILTER_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value COLOR_FILTER from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_COLOR_FILTER_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
