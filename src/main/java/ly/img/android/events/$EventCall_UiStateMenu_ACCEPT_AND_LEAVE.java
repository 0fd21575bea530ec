/*
 * Dispatches the UiStateMenu.ACCEPT_AND_LEAVE event. Loading the class puts one shared instance
 * into ImglyEventDispatcher.eventInterfaces under that key string. Each of the three EventCall
 * methods first takes the dispatcher's read lock. It then fetches entries by index from 0 until
 * get returns null. Each entry goes, with the reverted flag, to a method of one of the nested
 * interfaces, called on the dispatcher itself after a cast. A finally block releases the lock, so
 * a throwing handler still unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.ACCEPT_AND_LEAVE
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_ACCEPT_AND_LEAVE implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.ACCEPT_AND_LEAVE", new $EventCall_UiStateMenu_ACCEPT_AND_LEAVE());
    }

    /**
     * The dispatcher must implement this for callInMainThread; if it has any entry and does not,
     * the cast throws ClassCastException.
     */
    public interface MainThread<T> {
        void $callEvent_UiStateMenu_ACCEPT_AND_LEAVE_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ACCEPT_AND_LEAVE_WORKER_THREAD(T t, boolean reverted);
    }

    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_ACCEPT_AND_LEAVE(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // When readLock returns false, no entry is read and readUnlock is never called.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // The post-increment makes the first read index 0. With entries at 0 to 2,
                    // get(3) returns null, giving three handler calls from four reads.
                    Object t = eventDispatcher.get(index++);
                    // A null from get is the only exit, so an empty set makes no handler call.
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_AND_LEAVE(t, reverted);
                }
            } finally {
                // Runs even if a handler throws, so the lock is freed before the exception leaves
                // the method.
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
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_AND_LEAVE_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Same walk as call, but casts to WorkerThread. The reverted flag is passed on unchanged.
        if (eventDispatcher.readLock()) {
            // Restarts at index 0 on every call; nothing from an earlier walk is kept.
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_AND_LEAVE_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
