/*
 * Registers a single instance for the key "ColorPipetteState.POSITION" and forwards an event to
 * every element held by an event set. The three methods differ only in which nested interface the
 * set is cast to before the callback. None of them switches threads itself, so the caller decides
 * where each runs. Every walk happens under the set's read lock, which a finally block releases.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ColorPipetteState_POSITION implements EventCall {

    static {
        ImglyEventDispatcher.eventInterfaces.put("ColorPipetteState.POSITION", new $EventCall_ColorPipetteState_POSITION());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                // The index starts at zero and is post-incremented on each read, so after elements
                // p and q and a terminating null it has reached 3.
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorPipetteState_POSITION(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        // The main-thread and worker-thread paths use the same lock-walk-unlock sequence as call,
        // so a false readLock skips them too.
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((MainThread) eventSet).$callEvent_ColorPipetteState_POSITION_MAIN_TREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((WorkerThread) eventSet).$callEvent_ColorPipetteState_POSITION_WORKER_THREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_ColorPipetteState_POSITION(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_ColorPipetteState_POSITION_MAIN_TREAD(T object, boolean reverted);
    }

    /**
     * Implemented by the event set for worker-thread delivery; callOnWorkerThread casts the set to
     * it without checking.
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorPipetteState_POSITION_WORKER_THREAD(T object, boolean reverted);
    }

}
