/*
 * Registers a single instance for "AudioOverlaySettings.STATE_REVERTED" in the dispatcher's table
 * at class initialization and forwards that event to each entry of an event set. Each of the three
 * methods runs only if the read lock is granted, then reads entries from index 0 upward and stops
 * at the first null. Every entry goes, together with the reverted flag, to the set itself cast to
 * one of the nested interfaces, and the lock is freed in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> AudioOverlaySettings.STATE_REVERTED
 */
public class $EventCall_AudioOverlaySettings_STATE_REVERTED implements EventCall {

    static {
        // The string key is how the dispatcher looks this handler up; registration happens once,
        // when the class loads.
        ImglyEventDispatcher.eventInterfaces.put("AudioOverlaySettings.STATE_REVERTED", new $EventCall_AudioOverlaySettings_STATE_REVERTED());
    }

    /**
     * Handlers receive entries in the set's index order, and the reverted argument is passed
     * through to each call unchanged.
     */
    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_AudioOverlaySettings_STATE_REVERTED(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // In finally so a throwing handler cannot leave the read lock held; entries after
                // the failing one get no call.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.STATE_REVERTED
     */
    public interface Synchrony<T1> {
        void $callEvent_AudioOverlaySettings_STATE_REVERTED(T1 source, boolean reverted);
    }

    /**
     * Same loop as call, but the set must implement MainThread; no thread switch is made here, so
     * the call runs on the invoking thread.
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
                        ((MainThread) eventSetInterface).$callEvent_AudioOverlaySettings_STATE_REVERTED_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.STATE_REVERTED_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_AudioOverlaySettings_STATE_REVERTED_MAIN_TREAD(T1 source, boolean reverted);
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // An empty set returns null at index 0, so the do-while body runs once and
                    // makes no handler call.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_AudioOverlaySettings_STATE_REVERTED_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.STATE_REVERTED_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        /**
         * Receives each non-null entry while the read lock is held.
         */
        void $callEvent_AudioOverlaySettings_STATE_REVERTED_WORKER_THREAD(T1 source, boolean reverted);
    }
}
