/*
 * Dispatches the UiConfigOverlay_CONFIG_DIRTY event to the subscribers of an event set. The class
 * registers one instance in eventInterfaces as it loads. Each dispatch method takes the set's read
 * lock, then reads subscribers by rising index until get returns null. It calls the matching
 * method of Synchrony, MainThread or WorkerThread once per subscriber, and unlocks in a finally
 * block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_UiConfigOverlay_CONFIG_DIRTY implements EventCall {
    static {
        // This map entry is how the dispatcher reaches the instance. The key string must match the
        // one used for lookup exactly.
        ImglyEventDispatcher.eventInterfaces.put("UiConfigOverlay_CONFIG_DIRTY", new $EventCall_UiConfigOverlay_CONFIG_DIRTY());
    }

    /**
     * Each subscriber goes to the event set's Synchrony method with the unchanged reverted flag.
     * An empty set gives get(0) as null and makes no call.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_UiConfigOverlay_CONFIG_DIRTY(subscriber, reverted);
                }
            } finally {
                // Runs after the last subscriber or after a thrown exception, so each successful
                // readLock is paired with one readUnlock.
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * No thread change is made here. The set's MainThread method receives each subscriber in the
     * same order as in call().
     */
    @Override
    public void callInMainThread(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((MainThread) eventParameters).$callEvent_UiConfigOverlay_CONFIG_DIRTY_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * The WorkerThread cast must succeed for the set. If readLock returns false, the method does
     * nothing.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((WorkerThread) eventParameters).$callEvent_UiConfigOverlay_CONFIG_DIRTY_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_UiConfigOverlay_CONFIG_DIRTY(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_UiConfigOverlay_CONFIG_DIRTY_MAIN_TREAD(T subscriber, boolean reverted);
    }

    /**
     * The methods above pass subscribers through raw types, so T is not checked when these are
     * called.
     */
    public interface WorkerThread<T> {
        void $callEvent_UiConfigOverlay_CONFIG_DIRTY_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
