/*
 * Delivers "EditorShowState.STAGE_OVERLAP" to the instances of an EventSetInterface. One instance,
 * created when the class loads, is kept in the dispatcher's eventInterfaces map under EVENT_ID.
 * The entry points share one sequence: acquire the read lock, iterate get(0), get(1) and onward
 * until null, and call the per-instance method of the interface the set is cast to. The lock is
 * released in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_STAGE_OVERLAP implements EventCall {
    public final static String EVENT_ID = "EditorShowState.STAGE_OVERLAP";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_STAGE_OVERLAP.EVENT_ID, new $EventCall_EditorShowState_STAGE_OVERLAP());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        // Nothing runs, and the set stays untouched, when the read lock cannot be obtained.
        if(from.readLock()) {
            try {
                Object instance;
                // The set is cast on each iteration, so an empty set works even if it lacks
                // Synchrony; otherwise the first instance throws ClassCastException.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_STAGE_OVERLAP(instance, reverted);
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
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((MainThread)from).$callEvent_EditorShowState_STAGE_OVERLAP_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_STAGE_OVERLAP_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_STAGE_OVERLAP(T instance, boolean reverted);
    }

    /**
     * Implemented by the set passed to callInMainThread; that method itself does not change
     * threads.
     */
    public interface MainThread<T> {
        void $callEvent_EditorShowState_STAGE_OVERLAP_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_STAGE_OVERLAP_WORKER_THREAD(T instance, boolean reverted);
    }


}
