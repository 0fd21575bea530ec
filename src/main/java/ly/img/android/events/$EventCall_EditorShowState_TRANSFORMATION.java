/*
 * Sends the "EditorShowState.TRANSFORMATION" event to listeners held in an EventSetInterface. The
 * static initializer registers a shared instance under EVENT_ID in
 * ImglyEventDispatcher.eventInterfaces. Whichever entry point is used, the set is read-locked and
 * its instances are fetched by increasing index until get returns null. Each instance is passed,
 * with reverted, to the set's own implementation of Synchrony, MainThread or WorkerThread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_TRANSFORMATION implements EventCall {
    public final static String EVENT_ID = "EditorShowState.TRANSFORMATION";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_TRANSFORMATION.EVENT_ID, new $EventCall_EditorShowState_TRANSFORMATION());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                // Example: with instances X and Y, the calls run for X then Y; get(2) returns
                // null, so the loop stops after two calls.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_TRANSFORMATION(instance, reverted);
                }
            } finally {
                // Placed in finally so the lock taken by readLock is returned even when a listener
                // throws.
                from.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((MainThread)from).$callEvent_EditorShowState_TRANSFORMATION_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_TRANSFORMATION_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_TRANSFORMATION(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_TRANSFORMATION_MAIN_TREAD(T instance, boolean reverted);
    }



    /**
     * Implemented by the set given to callOnWorkerThread; this class only invokes it and starts no
     * thread.
     */
    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_TRANSFORMATION_WORKER_THREAD(T instance, boolean reverted);
    }


}
