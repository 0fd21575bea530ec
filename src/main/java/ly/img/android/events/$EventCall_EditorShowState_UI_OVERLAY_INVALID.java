/*
 * Dispatches the "EditorShowState.UI_OVERLAY_INVALID" event by walking an event set's objects by
 * index and handing each one, with the reverted flag, to the set's handler method for this event.
 * All three entry points follow the same path: take the set's read lock, fetch objects from index
 * 0 upward until get returns null, forward each one, then release the lock. They differ only in
 * which nested interface the set is cast to, so the set must implement the matching one. None of
 * them switches threads; each runs on its caller's thread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Passes every object of the event set to the set's own handler for this event.
 */

public class $EventCall_EditorShowState_UI_OVERLAY_INVALID implements EventCall {

    static {
        // Runs once, when the class is initialized, so the dispatcher table holds this entry only
        // after something loads the class.
        ImglyEventDispatcher.eventInterfaces.put("EditorShowState.UI_OVERLAY_INVALID", new $EventCall_EditorShowState_UI_OVERLAY_INVALID());
    }

    @Override
    public void call(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    // A null ends the walk, so objects after a null slot are never reached. With
                    // objects A and B, gets 0 and 1 forward them and get 2 ends the loop.
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((Synchrony) eventHandler).$callEvent_EditorShowState_UI_OVERLAY_INVALID(call, reverted);
                    }
                } while (call != null);
            } finally {
                // Runs only when the lock was taken. It also runs when a handler throws or the
                // cast fails, which skips the remaining objects.
                eventHandler.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventHandler, boolean reverted) {
        if (eventHandler.readLock()) {
            int i = 0;
            try {
                Object call;
                do {
                    call = eventHandler.get(i++);
                    if (call != null) {
                        ((MainThread) eventHandler).$callEvent_EditorShowState_UI_OVERLAY_INVALID_MAIN_TREAD(call, reverted);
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
                        ((WorkerThread) eventHandler).$callEvent_EditorShowState_UI_OVERLAY_INVALID_WORKER_THREAD(call, reverted);
                    }
                } while (call != null);
            } finally {
                eventHandler.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        /**
         * T is unchecked at the call site, because the dispatcher casts to the raw type.
         */
        void $callEvent_EditorShowState_UI_OVERLAY_INVALID(T call, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_UI_OVERLAY_INVALID_MAIN_TREAD(T call, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_UI_OVERLAY_INVALID_WORKER_THREAD(T call, boolean reverted);
    }
}
