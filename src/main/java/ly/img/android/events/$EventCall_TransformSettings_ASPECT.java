/*
 * Dispatches the TransformSettings.ASPECT event to the targets held by an event set. A single
 * instance is registered in ImglyEventDispatcher.eventInterfaces under this key when the class
 * initializes. The dispatcher invokes call, callInMainThread or callOnWorkerThread. Each one locks
 * the set for reading, hands each target and the reverted flag to the set's matching handler until
 * a null target is found, and then unlocks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * This is needed because the set is cast to raw generic interfaces, and an Object target is passed
 * where T is declared.
 */
@SuppressWarnings("unchecked")
public class $EventCall_TransformSettings_ASPECT implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("TransformSettings.ASPECT", new $EventCall_TransformSettings_ASPECT());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // Handlers run only while the read lock is held. If it cannot be taken, the event is
        // dropped for this set.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TransformSettings_ASPECT(target, reverted);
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
                        // A null target ends the loop. Targets are read in index order, starting
                        // from 0.
                        break;
                    }
                    ((MainThread) set).$callEvent_TransformSettings_ASPECT_MAIN_TREAD(target, reverted);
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
                    ((WorkerThread) set).$callEvent_TransformSettings_ASPECT_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    /**
     * The set implements this to receive synchronous dispatches. It gets one call per non-null
     * target.
     */
    public interface Synchrony<T> {
        void $callEvent_TransformSettings_ASPECT(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TransformSettings_ASPECT_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TransformSettings_ASPECT_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
