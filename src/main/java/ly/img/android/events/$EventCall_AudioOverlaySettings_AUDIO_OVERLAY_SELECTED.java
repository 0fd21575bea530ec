/*
 * Registers one shared instance under the key "AudioOverlaySettings.AUDIO_OVERLAY_SELECTED" in the
 * dispatcher's table when the class is initialized, and delivers that event through three methods,
 * one per nested interface. Each method takes the set's read lock, reads entries by index from 0
 * until get returns null, and passes each entry with the reverted flag to the set itself, cast to
 * the matching interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> AudioOverlaySettings.AUDIO_OVERLAY_SELECTED
 */
public class $EventCall_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED implements EventCall {

    static {
        // Runs once, when the class is initialized; until then the dispatcher's table holds
        // nothing under this key.
        ImglyEventDispatcher.eventInterfaces.put("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED", new $EventCall_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED());
    }

    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        // A false result skips delivery entirely, and readUnlock is then never called.
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // With entries A and B, get(0) and get(1) are delivered and get(2) returns
                    // null, ending the loop; an empty set stops at index 0 with no call, and
                    // entries past a null slot are never reached.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Releases the lock even if a handler throws, though the remaining entries are
                // then skipped.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.AUDIO_OVERLAY_SELECTED
     */
    public interface Synchrony<T1> {
        /**
         * The source is the non-null entry fetched from the set; reverted is passed through
         * unchanged.
         */
        void $callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED(T1 source, boolean reverted);
    }

    @Override
    public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((MainThread) eventSetInterface).$callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.AUDIO_OVERLAY_SELECTED_MAIN_TREAD
     */
    public interface MainThread<T1> {
        void $callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED_MAIN_TREAD(T1 source, boolean reverted);
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        // Walks the set exactly as call does; the handler runs directly on the calling thread,
        // since no thread switch is made here.
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.AUDIO_OVERLAY_SELECTED_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        void $callEvent_AudioOverlaySettings_AUDIO_OVERLAY_SELECTED_WORKER_THREAD(T1 source, boolean reverted);
    }
}
