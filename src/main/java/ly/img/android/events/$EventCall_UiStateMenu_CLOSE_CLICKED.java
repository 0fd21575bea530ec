/*
 * Sends the UiStateMenu.CLOSE_CLICKED event to the entries of an EventSetInterface. Loading the
 * class registers one instance in ImglyEventDispatcher.eventInterfaces under the event name. Each
 * of the three methods acquires the read lock, then requests entries at indices 0, 1, 2 and onward
 * until a null comes back. Every non-null entry is passed with reverted to the nested interface
 * method for that path, invoked on the dispatcher. The read lock is released in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.CLOSE_CLICKED
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_CLOSE_CLICKED implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.CLOSE_CLICKED", new $EventCall_UiStateMenu_CLOSE_CLICKED());
    }

    /**
     * The dispatcher implements this so callInMainThread can invoke it per entry; a missing
     * implementation fails at the cast.
     */
    public interface MainThread<T> {
        void $callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_CLOSE_CLICKED_WORKER_THREAD(T t, boolean reverted);
    }

    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_CLOSE_CLICKED(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // readLock decides everything: false means no calls and no unlock.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // index++ reads the current value before incrementing, so the walk starts at
                    // 0; one entry gives one call and a null at index 1.
                    Object t = eventDispatcher.get(index++);
                    // Stopping at null means an empty set produces no handler calls.
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_CLOSE_CLICKED(t, reverted);
                }
            } finally {
                // Placed in finally so a throwing handler cannot leave the read lock held.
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
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Same pattern, casting to WorkerThread. The reverted value is handed on.
        if (eventDispatcher.readLock()) {
            // Fresh counter per invocation, starting at the first entry.
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_CLOSE_CLICKED_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
