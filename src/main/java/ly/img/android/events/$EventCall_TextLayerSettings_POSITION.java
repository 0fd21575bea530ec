/*
 * Routes the TransformSettings-independent TextLayerSettings.POSITION event to the targets of an
 * event set. A static initializer adds a single instance to the dispatcher's eventInterfaces under
 * the POSITION key. Each of the three methods takes the set's read lock, reads targets from index
 * 0 upward until one is null, and calls the set's handler for that thread variant. The methods
 * then release the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_POSITION implements EventCall {
    static {
        // The key string must match what the dispatcher looks up, or this entry is never found.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.POSITION", new $EventCall_TextLayerSettings_POSITION());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            // Index starts at 0 on every call, so each dispatch walks the set from its first
            // target.
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_POSITION(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    /**
     * No thread switch happens here. The method runs on the caller's thread and only selects the
     * MainThread handler method on the set.
     */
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
                    ((MainThread) set).$callEvent_TextLayerSettings_POSITION_MAIN_TREAD(target, reverted);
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
                    ((WorkerThread) set).$callEvent_TextLayerSettings_POSITION_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    /**
     * The set must implement this for call to work. Each call receives one target plus the
     * reverted flag passed in unchanged.
     */
    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_POSITION(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_POSITION_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_POSITION_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
