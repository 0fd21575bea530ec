/*
 * Dispatches "EditorShowState.PREVIEW_IS_READY" to listeners. On first load the class registers a
 * shared instance of itself in ImglyEventDispatcher.eventInterfaces. A caller then passes an
 * EventSetInterface, and whichever of the three call methods it picks reads the set's instances
 * under its read lock. Each instance is forwarded, with the reverted flag, through the matching
 * nested interface implemented by that set.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_PREVIEW_IS_READY implements EventCall {
    public final static String EVENT_ID = "EditorShowState.PREVIEW_IS_READY";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_PREVIEW_IS_READY.EVENT_ID, new $EventCall_EditorShowState_PREVIEW_IS_READY());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                // Example: a set holding one instance returns it at i=0, then null at i=1, so
                // exactly one listener call is made; an empty set returns null at i=0 and makes
                // none.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_PREVIEW_IS_READY(instance, reverted);
                }
            } finally {
                // Released in finally so an exception from a listener cannot leave the read lock
                // held.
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
                    ((MainThread)from).$callEvent_EditorShowState_PREVIEW_IS_READY_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_PREVIEW_IS_READY_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_PREVIEW_IS_READY(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_PREVIEW_IS_READY_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_PREVIEW_IS_READY_WORKER_THREAD(T instance, boolean reverted);
    }


}
