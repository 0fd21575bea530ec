/*
 * Forwards the TransformSettings.CROP_RECT event to each target in an event set. The static block
 * adds one instance to the dispatcher's eventInterfaces under the CROP_RECT key. All three entry
 * points take the set's read lock, read targets by index until the first null, and pass each one
 * with the reverted flag to the set's handler for that variant. They release the lock afterwards.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TransformSettings_CROP_RECT implements EventCall {
    static {
        // The registration is a side effect of class initialization, so the instance is available
        // to the dispatcher only once this class has been initialized.
        ImglyEventDispatcher.eventInterfaces.put("TransformSettings.CROP_RECT", new $EventCall_TransformSettings_CROP_RECT());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TransformSettings_CROP_RECT(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    /**
     * This runs on the calling thread. Only the handler method chosen on the set differs from
     * call.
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
                    ((MainThread) set).$callEvent_TransformSettings_CROP_RECT_MAIN_TREAD(target, reverted);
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
                    // Once get returns null, no later index is read in this dispatch.
                    if (target == null) {
                        break;
                    }
                    ((WorkerThread) set).$callEvent_TransformSettings_CROP_RECT_WORKER_THREAD(target, reverted);
                }
            } finally {
                // Releasing the lock in finally prevents a throwing handler from leaving the set
                // read-locked.
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TransformSettings_CROP_RECT(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TransformSettings_CROP_RECT_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    /**
     * The set must implement this for callOnWorkerThread. The target comes first in each call,
     * followed by the unchanged reverted flag.
     */
    public interface WorkerThread<T> {
        void $callEvent_TransformSettings_CROP_RECT_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
