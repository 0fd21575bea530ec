/*
 * Delivers the "TextLayerSettings.CONFIG" event by walking the objects an event set yields under
 * its read lock and passing each one to a callback the set implements. The three dispatch methods
 * repeat one lock, iterate-until-null and unlock sequence. They differ only in the nested
 * interface the set is cast to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: TextLayerSettings
 */
public class $EventCall_TextLayerSettings_CONFIG implements EventCall {

    static {
        // The static initializer places the single shared instance in the dispatcher's table when
        // the class is first initialized.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.CONFIG", new $EventCall_TextLayerSettings_CONFIG());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // On a false return, the body is skipped, including readUnlock, so unlock only follows a
        // successful lock.
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // The first null ends the walk, so anything after a gap is never delivered. A set
                // yielding A, then null, gives one callback and leaves index at 2.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_TextLayerSettings_CONFIG(eventObject, reverted);
                }
            } finally {
                // In finally so that an exception thrown by the cast or a callback still releases
                // the read lock.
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
                    ((MainThread) eventSet).$callEvent_TextLayerSettings_CONFIG_MAIN_TREAD(eventObject, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_TextLayerSettings_CONFIG_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value CONFIG from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_CONFIG(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value CONFIG from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_CONFIG_MAIN_TREAD(T eventObject, boolean reverted);
    }

    /**
     * Implemented by the event set passed to callOnWorkerThread, which casts to this interface
     * without a check and forwards reverted unchanged.
     */
    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value CONFIG from TextLayerSettings changed.
         */
        void $callEvent_TextLayerSettings_CONFIG_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
