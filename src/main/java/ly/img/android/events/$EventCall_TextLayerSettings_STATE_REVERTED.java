/*
 * Sends the TextLayerSettings.STATE_REVERTED event to every target in an event set. Class
 * initialization registers one instance in ImglyEventDispatcher.eventInterfaces under the event's
 * name. The dispatcher uses that instance through one of three methods. Each method locks the set
 * for reading, then loops over targets by index until a null appears. It casts the set to the
 * fitting nested interface for each handler call, and unlocks in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_STATE_REVERTED implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.STATE_REVERTED", new $EventCall_TextLayerSettings_STATE_REVERTED());
    }

    /**
     * The reverted argument is not inspected here. It is handed to every handler call as received.
     */
    @Override
    public void call(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    // Stopping at the first null means the number of handler calls equals the
                    // count of non-null targets before that null.
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_STATE_REVERTED(target, reverted);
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
                    ((MainThread) set).$callEvent_TextLayerSettings_STATE_REVERTED_MAIN_TREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    /**
     * The lock and loop are the same as in call. Only the cast target differs, so the set must
     * implement WorkerThread here.
     */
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
                    ((WorkerThread) set).$callEvent_TextLayerSettings_STATE_REVERTED_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_STATE_REVERTED(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_STATE_REVERTED_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    /**
     * The handler is invoked once per target, with the same reverted value for all of them in one
     * dispatch.
     */
    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_STATE_REVERTED_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
