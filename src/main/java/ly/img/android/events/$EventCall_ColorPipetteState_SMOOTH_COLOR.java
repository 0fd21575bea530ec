/*
 * Registers one instance under "ColorPipetteState.SMOOTH_COLOR" and relays an event, with its
 * reverted flag, to each element of an event set. A dispatch takes the set's read lock and reads
 * get(0), get(1) and so on until a null ends the walk. Each element goes to the set cast to
 * Synchrony, MainThread or WorkerThread, and the lock is released in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ColorPipetteState_SMOOTH_COLOR implements EventCall {

    static {
        // Executed once, at class initialization, not on each dispatch.
        ImglyEventDispatcher.eventInterfaces.put("ColorPipetteState.SMOOTH_COLOR", new $EventCall_ColorPipetteState_SMOOTH_COLOR());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    // The element is read and the index advanced in one step; a null at index 0
                    // means an empty set and no callback at all.
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorPipetteState_SMOOTH_COLOR(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                // The finally block pairs each successful readLock with exactly one readUnlock,
                // even if a callback throws.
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
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((MainThread) eventSet).$callEvent_ColorPipetteState_SMOOTH_COLOR_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorPipetteState_SMOOTH_COLOR_WORKER_THREAD(object, reverted);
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
        void $callEvent_ColorPipetteState_SMOOTH_COLOR(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_ColorPipetteState_SMOOTH_COLOR_MAIN_TREAD(T object, boolean reverted);
    }

    /**
     * The reverted flag reaches the callback unchanged from the caller of callOnWorkerThread.
     */
    public interface WorkerThread<T> {
        void $callEvent_ColorPipetteState_SMOOTH_COLOR_WORKER_THREAD(T object, boolean reverted);
    }

}
