/*
 * Registers one instance under "EditorSaveState.EXPORT_START" and, for each dispatch, passes the
 * reverted flag and every element of an event set to a callback the set itself implements. The
 * three methods share a pattern: read-lock, sequential get from index zero until null, a call
 * through Synchrony, MainThread or WorkerThread, and a read-unlock in finally. Nothing is
 * returned, so results travel only through the callbacks.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorSaveState_EXPORT_START implements EventCall {

    static {
        ImglyEventDispatcher.eventInterfaces.put("EditorSaveState.EXPORT_START", new $EventCall_EditorSaveState_EXPORT_START());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // Without a successful readLock the method returns immediately, with no callback and no
        // unlock.
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_EditorSaveState_EXPORT_START(object, reverted);
                    } else {
                        // Breaking on the first null ends the walk; an element stored after a gap
                        // is not delivered.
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
                        ((MainThread) eventSet).$callEvent_EditorSaveState_EXPORT_START_MAIN_TREAD(object, reverted);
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
        // The worker path repeats the lock and walk of call; only the cast target and callback
        // name differ.
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((WorkerThread) eventSet).$callEvent_EditorSaveState_EXPORT_START_WORKER_THREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * The set given to call must implement this, or the cast on the first non-null element throws
     * ClassCastException.
     */
    public interface Synchrony<T> {
        void $callEvent_EditorSaveState_EXPORT_START(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_MAIN_TREAD(T object, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_WORKER_THREAD(T object, boolean reverted);
    }

}
