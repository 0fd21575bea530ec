/*
 * Dispatches the TextLayerSettings.EDIT_MODE event to every target held by an event set. A static
 * initializer registers one shared instance in the dispatcher's eventInterfaces map under that
 * key. The dispatcher then calls one of three methods, which differ only in the nested interface
 * the set is cast to. Each method takes the set's read lock, walks the targets by index until the
 * first null, and releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_EDIT_MODE implements EventCall {
    static {
        // Runs once, when the class is initialized, so the key is only registered after this class
        // has been loaded and initialized.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.EDIT_MODE", new $EventCall_TextLayerSettings_EDIT_MODE());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // If readLock returns false, nothing is dispatched and readUnlock is not called, so an
        // unlock only ever follows a successful lock.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // The post-increment reads index 0, then 1, and so on. With two targets,
                    // get(0) and get(1) are dispatched, and get(2) returning null ends the loop
                    // after two calls.
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_EDIT_MODE(target, reverted);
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
                        break;
                    }
                    ((MainThread) set).$callEvent_TextLayerSettings_EDIT_MODE_MAIN_TREAD(target, reverted);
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
                    ((WorkerThread) set).$callEvent_TextLayerSettings_EDIT_MODE_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_EDIT_MODE(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_EDIT_MODE_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_EDIT_MODE_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
