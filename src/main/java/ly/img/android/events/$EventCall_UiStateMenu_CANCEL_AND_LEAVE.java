/*
 * Forwards the UiStateMenu.CANCEL_AND_LEAVE event, with its reverted flag, to each entry the
 * dispatcher holds. When the class loads, one instance is stored in
 * ImglyEventDispatcher.eventInterfaces keyed by that event string. All three methods share one
 * shape: take the read lock, walk entries from index 0 until a null entry, and release the lock in
 * finally. For each entry, the method calls the dispatcher through the interface for that path.
 * Each path needs the dispatcher to implement the matching nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.CANCEL_AND_LEAVE
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_CANCEL_AND_LEAVE implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.CANCEL_AND_LEAVE", new $EventCall_UiStateMenu_CANCEL_AND_LEAVE());
    }

    /**
     * Needed by callInMainThread, which calls this method on the dispatcher once per entry.
     */
    public interface MainThread<T> {
        void $callEvent_UiStateMenu_CANCEL_AND_LEAVE_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_CANCEL_AND_LEAVE_WORKER_THREAD(T t, boolean reverted);
    }

    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_CANCEL_AND_LEAVE(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // Only a true return enters the try block, so unlock is paired solely with a successful
        // lock.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // index starts at 0 and grows by one per read; entries at 0 and 1 yield two
                    // calls before get(2) returns null.
                    Object t = eventDispatcher.get(index++);
                    // This null check is the sole loop exit, so no entries means zero calls.
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_CANCEL_AND_LEAVE(t, reverted);
                }
            } finally {
                // Executes whether the loop ends at null or a handler throws, releasing the read
                // lock each time.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_CANCEL_AND_LEAVE_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Same iteration as call, with the WorkerThread cast. reverted is forwarded.
        if (eventDispatcher.readLock()) {
            // Local counter, reset per call, so concurrent walks do not share position.
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_CANCEL_AND_LEAVE_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
