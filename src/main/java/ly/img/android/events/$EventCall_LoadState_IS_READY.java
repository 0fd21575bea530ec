/*
 * Hands the "LoadState.IS_READY" event to each element of an event set. Loading the class puts a
 * shared instance into ImglyEventDispatcher.eventInterfaces. Each of the three entry points holds
 * the set's read lock while it calls, for every element before the first null, the set's
 * implementation of the matching nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LoadState_IS_READY implements EventCall {
    static {
        // The static block runs once per class load, so this single instance is the one the
        // dispatcher sees.
        ImglyEventDispatcher.eventInterfaces.put("LoadState.IS_READY", new $EventCall_LoadState_IS_READY());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LoadState_IS_READY(o, reverted);
                }
            } finally {
                // Because this is in finally, the read lock is released even if a callback throws
                // partway through the elements.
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
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LoadState_IS_READY_MAIN_TREAD(o, reverted);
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
                // The loop relies on get returning null past the last element; elements 0, 1 and 2
                // produce three calls, and get(3) ends the loop.
                while ((o = eventSet.get(i++)) != null) {
                    ((WorkerThread) eventSet).$callEvent_LoadState_IS_READY_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LoadState_IS_READY(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LoadState_IS_READY_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LoadState_IS_READY_WORKER_THREAD(T target, boolean reverted);
    }
}
