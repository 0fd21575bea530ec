/*
 * Registers a shared instance under "EditorSaveState.EXPORT_START_IN_BACKGROUND" and forwards each
 * event to every element of an event set through a callback implemented by the set. Every entry
 * point takes the read lock and walks indices 0, 1, 2 and on until get returns null. It casts the
 * set to the interface that matches the entry point and releases the lock in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND implements EventCall {

    static {
        // Because the put sits in a static initializer, registration is tied to class
        // initialization rather than to any constructor call.
        ImglyEventDispatcher.eventInterfaces.put("EditorSaveState.EXPORT_START_IN_BACKGROUND", new $EventCall_EditorSaveState_EXPORT_START_IN_BACKGROUND());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    // The cast happens per element, so if the first get returns null the set is
                    // never cast and need not implement Synchrony.
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND(object, reverted);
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
                        ((MainThread) eventSet).$callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_MAIN_TREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                // Releasing in finally keeps the lock balanced even when a MainThread callback
                // throws partway through the walk.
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
                        ((WorkerThread) eventSet).$callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_WORKER_THREAD(object, reverted);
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
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_MAIN_TREAD(T object, boolean reverted);
    }

    /**
     * Receives each element as T through an unchecked raw cast, plus the reverted flag exactly as
     * the caller passed it.
     */
    public interface WorkerThread<T> {
        void $callEvent_EditorSaveState_EXPORT_START_IN_BACKGROUND_WORKER_THREAD(T object, boolean reverted);
    }

}
