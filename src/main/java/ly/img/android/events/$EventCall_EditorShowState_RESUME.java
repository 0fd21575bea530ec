/*
 * Forwards the "EditorShowState.RESUME" event to each instance in an EventSetInterface. The static
 * block enters a single instance into the dispatcher's event map under EVENT_ID. Each entry point
 * holds the set's read lock for the whole walk, so every instance is read under one lock
 * acquisition. It then calls the listener method of the interface it casts the set to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_RESUME implements EventCall {
    public final static String EVENT_ID = "EditorShowState.RESUME";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_RESUME.EVENT_ID, new $EventCall_EditorShowState_RESUME());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                // Index i starts at 0 and rises by one until get returns null; with three
                // instances the callbacks run for i=0, 1 and 2, and the walk stops at i=3.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_RESUME(instance, reverted);
                }
            } finally {
                // Without this the read lock would stay held after the event; finally makes it run
                // on both normal and exceptional exit.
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
                    ((MainThread)from).$callEvent_EditorShowState_RESUME_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_RESUME_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_RESUME(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_RESUME_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_RESUME_WORKER_THREAD(T instance, boolean reverted);
    }


}
