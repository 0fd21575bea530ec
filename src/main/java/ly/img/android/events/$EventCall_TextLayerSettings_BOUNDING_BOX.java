/*
 * Delivers the "TextLayerSettings.BOUNDING_BOX" event by locking an event set for reading and
 * handing each object it yields to a callback on that same set. The walk stops at the first null
 * from get, and the lock is released in a finally block. The synchronous, main-thread and
 * worker-thread forms differ only in the interface cast and the callback method they invoke.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: TextLayerSettings
 */
public class $EventCall_TextLayerSettings_BOUNDING_BOX implements EventCall {

    static {
        // The key is registered with a single shared instance only once the JVM initializes this
        // class.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.BOUNDING_BOX", new $EventCall_TextLayerSettings_BOUNDING_BOX());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // The set must implement Synchrony; otherwise the cast throws ClassCastException
                // inside the try. The raw cast also forwards each object unchecked against T.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_TextLayerSettings_BOUNDING_BOX(eventObject, reverted);
                }
            } finally {
                // Releases the read lock even when the cast or a callback throws, so the set never
                // stays locked after a failed dispatch.
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Mirrors call with a MainThread cast. This method does not switch threads, so the callbacks
     * run wherever it is invoked.
     */
    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((MainThread) eventSet).$callEvent_TextLayerSettings_BOUNDING_BOX_MAIN_TREAD(eventObject, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_TextLayerSettings_BOUNDING_BOX_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value BOUNDING_BOX from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_BOUNDING_BOX(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value BOUNDING_BOX from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_BOUNDING_BOX_MAIN_TREAD(T eventObject, boolean reverted);
    }

    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value BOUNDING_BOX from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_BOUNDING_BOX_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
