/*
 * Delivers the "EditorShowState.PAUSE" event to every instance held in an EventSetInterface. The
 * static block puts a single instance of the class into ImglyEventDispatcher.eventInterfaces. The
 * three entry points differ only in which nested interface the set is cast to before each instance
 * is handed over.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_PAUSE implements EventCall {
    public final static String EVENT_ID = "EditorShowState.PAUSE";
    static {
        // Executes once, at class initialization; nothing else in this class registers the id.
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_PAUSE.EVENT_ID, new $EventCall_EditorShowState_PAUSE());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                // The cast sits inside the loop, so a set with no instances never needs to
                // implement Synchrony, while a set that does not implement it fails with
                // ClassCastException at its first instance.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_PAUSE(instance, reverted);
                }
            } finally {
                // Always paired with a successful readLock, and reached even if a callback throws.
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
                    ((MainThread)from).$callEvent_EditorShowState_PAUSE_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_PAUSE_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_PAUSE(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_PAUSE_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_PAUSE_WORKER_THREAD(T instance, boolean reverted);
    }


}
