/*
 * Fires the UiStateMenu.ENTER_TOOL event at every entry an EventSetInterface holds. The static
 * initializer adds one instance to ImglyEventDispatcher.eventInterfaces keyed by the event name.
 * Each of the three methods runs the same locked walk: readLock, get from index 0 until null,
 * readUnlock in finally. For each entry, the method invokes the Synchrony, MainThread or
 * WorkerThread method on the dispatcher itself, forwarding the reverted flag unchanged.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.ENTER_TOOL
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_ENTER_TOOL implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.ENTER_TOOL", new $EventCall_UiStateMenu_ENTER_TOOL());
    }

    /**
     * callInMainThread relies on the dispatcher implementing this; the cast is made once per
     * non-null entry.
     */
    public interface MainThread<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL_WORKER_THREAD(T t, boolean reverted);
    }

    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_ENTER_TOOL(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // Returns false to skip dispatch; then no unlock follows.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // The counter starts at 0 and rises by one per read; two entries give reads at
                    // 0, 1 and a null at 2.
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_ENTER_TOOL(t, reverted);
                }
            } finally {
                // In finally, so the lock is given back even if a handler throws.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Lock check for the MainThread path, identical in effect to call's.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // As in call, but casting to WorkerThread, with reverted passed on.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_ENTER_TOOL_WORKER_THREAD(t, reverted);
                }
            } finally {
                // Released in finally, matching the readLock taken above.
                eventDispatcher.readUnlock();
            }
        }
    }
}
