/*
 * Fans the "EditorShowState.PREVIEW_DIRTY" event out to the instances in an EventSetInterface. Its
 * static block stores one shared dispatcher instance in the global map keyed by EVENT_ID. call,
 * callInMainThread and callOnWorkerThread share one shape: take the read lock, loop until get
 * returns null, cast the set to Synchrony, MainThread or WorkerThread and invoke that method for
 * each instance, then unlock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_PREVIEW_DIRTY implements EventCall {
    public final static String EVENT_ID = "EditorShowState.PREVIEW_DIRTY";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_PREVIEW_DIRTY.EVENT_ID, new $EventCall_EditorShowState_PREVIEW_DIRTY());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        // A false result means the lock was not taken, so the whole dispatch is skipped silently.
        if(from.readLock()) {
            try {
                Object instance;
                // Instances are visited in index order, and the walk stops at the first null, so
                // nothing stored after a null slot is reached.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_PREVIEW_DIRTY(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                // No thread switch happens here; the listener runs on whichever thread invoked
                // this method.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((MainThread)from).$callEvent_EditorShowState_PREVIEW_DIRTY_MAIN_TREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((WorkerThread)from).$callEvent_EditorShowState_PREVIEW_DIRTY_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_PREVIEW_DIRTY(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_PREVIEW_DIRTY_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_PREVIEW_DIRTY_WORKER_THREAD(T instance, boolean reverted);
    }


}
