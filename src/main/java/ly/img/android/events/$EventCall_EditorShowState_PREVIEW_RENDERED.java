/*
 * Handles the "EditorShowState.PREVIEW_RENDERED" event for the event dispatcher. Initializing the
 * class stores one reusable instance in ImglyEventDispatcher.eventInterfaces under EVENT_ID, so
 * the same object serves every dispatch of this id. The set passed in plays two roles: it supplies
 * the instances through get, and it is itself the listener. It is cast to Synchrony, MainThread or
 * WorkerThread depending on the entry point.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Each of the three call methods takes the read lock, walks every instance in from, and passes
 * reverted unchanged to the matching listener method.
 */
public class $EventCall_EditorShowState_PREVIEW_RENDERED implements EventCall {
    /**
     * Registry key, and the string a lookup in the dispatcher map has to use to reach this
     * handler.
     */
    public final static String EVENT_ID = "EditorShowState.PREVIEW_RENDERED";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_PREVIEW_RENDERED.EVENT_ID, new $EventCall_EditorShowState_PREVIEW_RENDERED());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        // No dispatch and no unlock happen when readLock reports failure.
        if(from.readLock()) {
            try {
                Object instance;
                // The loop has no bound other than get returning null, so the set has to return
                // null past its last instance for the walk to end.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_PREVIEW_RENDERED(instance, reverted);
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
                    ((MainThread)from).$callEvent_EditorShowState_PREVIEW_RENDERED_MAIN_TREAD(instance, reverted);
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
                    ((WorkerThread)from).$callEvent_EditorShowState_PREVIEW_RENDERED_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_PREVIEW_RENDERED(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_PREVIEW_RENDERED_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_PREVIEW_RENDERED_WORKER_THREAD(T instance, boolean reverted);
    }


}
