/*
 * Delivers the UiStateMenu.CANCEL_CLICKED event to every entry of an EventSetInterface, one at a
 * time and in index order. A static block stores one instance of the class in
 * ImglyEventDispatcher.eventInterfaces under that key. call, callInMainThread and
 * callOnWorkerThread each guard the walk with readLock. They fetch entries from index 0 until get
 * returns null, and release the lock in finally. They differ only in which nested interface the
 * dispatcher is cast to before each entry is handed over with reverted.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.CANCEL_CLICKED
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_CANCEL_CLICKED implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.CANCEL_CLICKED", new $EventCall_UiStateMenu_CANCEL_CLICKED());
    }

    public interface MainThread<T> {
        void $callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_CANCEL_CLICKED_WORKER_THREAD(T t, boolean reverted);
    }

    /**
     * Target of call; the entry is passed as t, and reverted is forwarded as given.
     */
    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_CANCEL_CLICKED(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // If the lock cannot be taken, the method returns without touching any entry.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // First read uses index 0, then index becomes 1; four entries produce five
                    // reads, the fifth null.
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_CANCEL_CLICKED(t, reverted);
                }
            } finally {
                // The finally guarantees the lock is released even when the loop ends by an
                // exception.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Same guard as in call: nothing runs and nothing unlocks when readLock is false.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Worker-thread variant of call, casting to WorkerThread. reverted is passed through.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    // A null here stops the walk; entries are visited in index order only.
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_CANCEL_CLICKED_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
