/*
 * Routes the "LoadState.SOURCE_IS_BROKEN" event to every element of an event set. A static block
 * registers one instance with ImglyEventDispatcher under that key. All three entry points share
 * the same steps: take the read lock, loop over elements until get returns null, call the set's
 * own nested-interface method, and unlock in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LoadState_SOURCE_IS_BROKEN implements EventCall {
    static {
        // This happens only when the class is initialized, which registers the event under this
        // key.
        ImglyEventDispatcher.eventInterfaces.put("LoadState.SOURCE_IS_BROKEN", new $EventCall_LoadState_SOURCE_IS_BROKEN());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LoadState_SOURCE_IS_BROKEN(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        // This method does not move work to another thread; callbacks run on the calling thread.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_TREAD(o, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_LoadState_SOURCE_IS_BROKEN_WORKER_THREAD(o, reverted);
                }
            } finally {
                // The unlock happens whether the loop ends at null or a callback throws.
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_TREAD(T target, boolean reverted);
    }

    /**
     * Implemented by the event set; it receives each element and the unchanged reverted flag.
     */
    public interface WorkerThread<T> {
        void $callEvent_LoadState_SOURCE_IS_BROKEN_WORKER_THREAD(T target, boolean reverted);
    }
}
