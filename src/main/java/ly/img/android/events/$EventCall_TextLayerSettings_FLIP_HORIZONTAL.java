/*
 * Forwards the TextLayerSettings.FLIP_HORIZONTAL event from the dispatcher to the targets stored
 * in an event set. Loading the class puts a single instance into
 * ImglyEventDispatcher.eventInterfaces under the event's key. The synchronous, main-thread and
 * worker-thread entry points share one loop and differ only in the handler method they invoke on
 * the set. That loop runs under the set's read lock and stops at the first null target.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_FLIP_HORIZONTAL implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.FLIP_HORIZONTAL", new $EventCall_TextLayerSettings_FLIP_HORIZONTAL());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // Dispatch happens only when readLock returns true. Otherwise the method returns without
        // reading any targets or unlocking.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_FLIP_HORIZONTAL(target, reverted);
                }
            } finally {
                // This sits in finally so the lock is released even when a handler throws, which
                // also ends the walk early.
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
                        break;
                    }
                    ((MainThread) set).$callEvent_TextLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(target, reverted);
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
                    ((WorkerThread) set).$callEvent_TextLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    /**
     * The set passed to call must implement this interface, or the cast in call throws
     * ClassCastException. The set itself receives each call, with the target and the reverted flag
     * as arguments.
     */
    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_FLIP_HORIZONTAL(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_FLIP_HORIZONTAL_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_FLIP_HORIZONTAL_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
