/*
 * Registers a shared instance under "ColorAdjustmentSettings.WHITES" and, on each call, passes
 * every element of an event set, with the reverted flag, to a callback on the set itself. All
 * three methods share one shape: take the read lock, walk elements from index zero until get
 * returns null, cast the set to the matching nested interface, and unlock in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ColorAdjustmentSettings_WHITES implements EventCall {

    static {
        // Runs once, when the class is first initialized, so the entry exists only after something
        // loads this class.
        ImglyEventDispatcher.eventInterfaces.put("ColorAdjustmentSettings.WHITES", new $EventCall_ColorAdjustmentSettings_WHITES());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    // No size check bounds the walk: with elements a, b, null the callback runs
                    // for indices 0 and 1, and anything after the first null is never reached.
                    Object object = eventSet.get(index++);
                    // The set must implement Synchrony, or the cast throws ClassCastException; the
                    // lock is still released by the finally block.
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorAdjustmentSettings_WHITES(object, reverted);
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
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((MainThread) eventSet).$callEvent_ColorAdjustmentSettings_WHITES_MAIN_TREAD(object, reverted);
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
                        ((WorkerThread) eventSet).$callEvent_ColorAdjustmentSettings_WHITES_WORKER_THREAD(object, reverted);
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
        void $callEvent_ColorAdjustmentSettings_WHITES(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_ColorAdjustmentSettings_WHITES_MAIN_TREAD(T object, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_ColorAdjustmentSettings_WHITES_WORKER_THREAD(T object, boolean reverted);
    }

}
