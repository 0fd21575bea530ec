/*
 * Propagates the UiStateMenu.LEAVE_AND_REVERT_TOOL event to each entry of an EventSetInterface.
 * Class loading registers one instance in ImglyEventDispatcher.eventInterfaces under that key
 * string. Each method first takes the read lock, then reads entries from index 0 upward until get
 * returns null. Each entry is handed with reverted to the dispatcher through one nested interface:
 * Synchrony for call, MainThread for callInMainThread and WorkerThread for callOnWorkerThread. The
 * lock is released in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.LEAVE_AND_REVERT_TOOL
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL());
    }

    public interface MainThread<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_WORKER_THREAD(T t, boolean reverted);
    }

    /**
     * call casts the dispatcher to this, so the dispatcher must implement it for that path.
     */
    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // When false, the method does nothing and does not unlock.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // Reads start at 0; with five entries, get runs six times and the sixth
                    // returns null.
                    Object t = eventDispatcher.get(index++);
                    // This is the only exit besides an exception; an empty set yields no calls.
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL(t, reverted);
                }
            } finally {
                // Always reached once the lock is held, including when a handler throws.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Guard for the MainThread path, with the same lock rule as call.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Worker-thread version of call, casting to WorkerThread. reverted arrives at the receiver.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    // Stops the walk at the first null, as in the other two methods.
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
