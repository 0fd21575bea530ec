/*
 * Adds an instance to the dispatcher table under "EditorSaveState.EXPORT_DONE" and delivers an
 * event to each element of an event set by calling a method on the set itself. Each of the three
 * methods locks the set for reading and iterates until get returns null. For each element it casts
 * the set to one nested interface and hands over the element and the reverted flag, then unlocks
 * in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorSaveState_EXPORT_DONE implements EventCall {

    static {
        // The instance holds no state, so one object serves every dispatch for this key.
        ImglyEventDispatcher.eventInterfaces.put("EditorSaveState.EXPORT_DONE", new $EventCall_EditorSaveState_EXPORT_DONE());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    // Each non-null element triggers one callback in index order; with three
                    // elements and then a null, the callback runs three times, for indices 0, 1
                    // and 2.
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_EditorSaveState_EXPORT_DONE(object, reverted);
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
                        ((MainThread) eventSet).$callEvent_EditorSaveState_EXPORT_DONE_MAIN_TREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                // This is reached only on the path where readLock returned true, which keeps lock
                // and unlock balanced.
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
                        ((WorkerThread) eventSet).$callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(object, reverted);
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
        void $callEvent_EditorSaveState_EXPORT_DONE(T object, boolean reverted);
    }

    /**
     * Implemented by the set for main-thread delivery, reached through callInMainThread.
     */
    public interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_DONE_MAIN_TREAD(T object, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(T object, boolean reverted);
    }

}
