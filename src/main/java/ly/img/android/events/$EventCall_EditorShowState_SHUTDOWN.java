/*
 * Relays the "EditorShowState.SHUTDOWN" event to listeners. Loading the class places one shared
 * instance in ImglyEventDispatcher.eventInterfaces keyed by EVENT_ID. Each of the three call
 * methods reads the set's instances in index order under its read lock. It hands each one to the
 * set itself through Synchrony, MainThread or WorkerThread, then releases the lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_SHUTDOWN implements EventCall {
    public final static String EVENT_ID = "EditorShowState.SHUTDOWN";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_SHUTDOWN.EVENT_ID, new $EventCall_EditorShowState_SHUTDOWN());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        // readLock gates the whole body: on false the method returns without touching the set
        // again.
        if(from.readLock()) {
            try {
                Object instance;
                // The casts are raw: the set is treated as the listener and the instance is passed
                // as Object, so nothing at compile time ties it to T.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_SHUTDOWN(instance, reverted);
                }
            } finally {
                // Runs even if a callback throws, so the lock does not outlive the event.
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
                    ((MainThread)from).$callEvent_EditorShowState_SHUTDOWN_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_SHUTDOWN_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    /**
     * reverted is passed through untouched, and its meaning is left to the implementor.
     */
    public interface Synchrony<T> {
        void $callEvent_EditorShowState_SHUTDOWN(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_SHUTDOWN_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_SHUTDOWN_WORKER_THREAD(T instance, boolean reverted);
    }


}
