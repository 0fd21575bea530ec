/*
 * Delivers the "FocusSettings.POSITION" event to each object of an event set, in index order. Each
 * entry point locks the set for reading and fetches from index 0, incrementing on every fetch. It
 * forwards each non-null object with the reverted flag to the set's handler for this event, until
 * a null ends the loop. The lock is then released in a finally block. Only the nested interface
 * used for the cast differs between the entry points, and none of them changes thread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_FocusSettings_POSITION implements EventCall {

    static {
        // The key string must match what callers look up in the table; it is set only when the
        // class is initialized.
        ImglyEventDispatcher.eventInterfaces.put("FocusSettings.POSITION", new $EventCall_FocusSettings_POSITION());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        // A false result skips everything, including the unlock.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // With one object, get(0) forwards it and get(1) returns null, so the handler
                    // runs exactly once.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_FocusSettings_POSITION(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Guarantees the unlock if the cast or the handler throws.
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventHandler, boolean reverted) {
        // Same lock-and-walk logic as call, but the set must implement MainThread.
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((MainThread) eventHandler).$callEvent_FocusSettings_POSITION_MAIN_TREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((WorkerThread) eventHandler).$callEvent_FocusSettings_POSITION_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_FocusSettings_POSITION(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_FocusSettings_POSITION_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        /**
         * The object arrives already typed as T through an unchecked raw cast.
         */
        void $callEvent_FocusSettings_POSITION_WORKER_THREAD(T call, boolean reverted);
    }
}
