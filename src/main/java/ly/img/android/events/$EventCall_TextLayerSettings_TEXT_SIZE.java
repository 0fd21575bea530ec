/*
 * Passes the TextLayerSettings.TEXT_SIZE event on to the targets of an event set. A static
 * initializer places one instance in the dispatcher's eventInterfaces under the event key. The
 * three entry points share their body. They take the read lock, fetch targets by increasing index
 * until null, and call the handler method of Synchrony, MainThread or WorkerThread on the set.
 * Then they release the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_TEXT_SIZE implements EventCall {
    static {
        // This executes only once, during class initialization, so repeated dispatches reuse the
        // same registered instance.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.TEXT_SIZE", new $EventCall_TextLayerSettings_TEXT_SIZE());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // A false readLock result skips both the loop and the unlock, keeping lock and unlock
        // calls balanced.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_TEXT_SIZE(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        // For a set holding three targets, get is called four times, and the
                        // fourth call, at index 3, returns null and stops the walk.
                        break;
                    }
                    ((MainThread) set).$callEvent_TextLayerSettings_TEXT_SIZE_MAIN_TREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((WorkerThread) set).$callEvent_TextLayerSettings_TEXT_SIZE_WORKER_THREAD(target, reverted);
                }
            } finally {
                // This runs on every exit from the try block, including when a handler throws.
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_TEXT_SIZE(T requestTarget, boolean reverted);
    }

    /**
     * The set must implement this for callInMainThread. Otherwise the cast there throws
     * ClassCastException.
     */
    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_TEXT_SIZE_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_TEXT_SIZE_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
