/*
 * Dispatches the UiStateMenu.ENTER_GROUND event across the entries of an EventSetInterface. On
 * class load, a single instance is put into ImglyEventDispatcher.eventInterfaces under that event
 * key. In each method, a successful readLock starts a walk that calls get with indices 0, 1, 2 and
 * onward, ending at the first null. Each entry is passed with reverted to the nested interface
 * method for that path, called on the dispatcher. A finally block releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.ENTER_GROUND
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_ENTER_GROUND implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.ENTER_GROUND", new $EventCall_UiStateMenu_ENTER_GROUND());
    }

    public interface MainThread<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND_WORKER_THREAD(T t, boolean reverted);
    }

    /**
     * Used by call; the dispatcher receives each entry t and the reverted flag.
     */
    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_ENTER_GROUND(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // With no lock granted, no entry is read and the unlock is skipped.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // Begins at index 0; three entries mean get(0) to get(2) return them and
                    // get(3) returns null.
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_ENTER_GROUND(t, reverted);
                }
            } finally {
                // Runs on normal exit and on exceptions alike, so every successful readLock is
                // matched here.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        // callInMainThread repeats the guarded walk from index 0.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Worker-thread counterpart of call. reverted is forwarded unchanged.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    // The first null ends the loop; with no entries, no WorkerThread method runs.
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_ENTER_GROUND_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
