/*
 * Delivers the "LoadState.SOURCE_INFO" event to the elements of an event set. One instance is
 * registered with ImglyEventDispatcher when the class initializes. call, callInMainThread and
 * callOnWorkerThread each lock the set for reading and iterate from index 0 to the first null.
 * They invoke the set's callback for that variant with each element and the reverted flag.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LoadState_SOURCE_INFO implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("LoadState.SOURCE_INFO", new $EventCall_LoadState_SOURCE_INFO());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // A false result from readLock means the whole dispatch is skipped, with no callback and
        // no unlock.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LoadState_SOURCE_INFO(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                // The element is passed as a raw Object, so the callback's T is not checked at
                // this call.
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LoadState_SOURCE_INFO_MAIN_TREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((WorkerThread) eventSet).$callEvent_LoadState_SOURCE_INFO_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LoadState_SOURCE_INFO(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LoadState_SOURCE_INFO_MAIN_TREAD(T target, boolean reverted);
    }

    /**
     * Implemented by the event set used with callOnWorkerThread; it is invoked once per element in
     * index order.
     */
    public interface WorkerThread<T> {
        void $callEvent_LoadState_SOURCE_INFO_WORKER_THREAD(T target, boolean reverted);
    }
}
