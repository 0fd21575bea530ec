/*
 * Registers a shared instance under "ColorPipetteState.STATE_REVERTED" and forwards each
 * dispatched event to all elements of an event set via a callback on the set. Whichever of the
 * three entry points is used, the sequence is the same. It acquires the read lock or returns at
 * once, visits elements from index zero up to the first null, calls the matching interface method,
 * and releases the lock in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ColorPipetteState_STATE_REVERTED implements EventCall {

    static {
        ImglyEventDispatcher.eventInterfaces.put("ColorPipetteState.STATE_REVERTED", new $EventCall_ColorPipetteState_STATE_REVERTED());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // The reverted argument is passed through untouched; this method neither reads nor changes
        // it.
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    // A null from get is the only exit from the otherwise endless loop, so the set
                    // must yield null past its last element.
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorPipetteState_STATE_REVERTED(object, reverted);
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
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    // This is the same per-element loop as call, but the set is cast to
                    // MainThread, so it has to implement that interface instead.
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((MainThread) eventSet).$callEvent_ColorPipetteState_STATE_REVERTED_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorPipetteState_STATE_REVERTED_WORKER_THREAD(object, reverted);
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
        void $callEvent_ColorPipetteState_STATE_REVERTED(T object, boolean reverted);
    }

    /**
     * T is not checked at the raw cast, so an implementation receives whatever object get
     * returned.
     */
    public interface MainThread<T> {
        void $callEvent_ColorPipetteState_STATE_REVERTED_MAIN_TREAD(T object, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_ColorPipetteState_STATE_REVERTED_WORKER_THREAD(T object, boolean reverted);
    }

}
