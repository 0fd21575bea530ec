/*
 * Forwards the TrimSettings.MIN_TIME event to the subscribers held by an event set, one call per
 * subscriber. Loading the class puts one instance into the shared eventInterfaces map under a
 * string key. The three dispatch methods run the same index loop and differ only in which nested
 * interface the event set is cast to. Each method holds the set's read lock for the whole walk and
 * releases it in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_TrimSettings_MIN_TIME implements EventCall {
    static {
        // Runs once, when the class is loaded. Lookups in eventInterfaces must use exactly this
        // string to reach the instance.
        ImglyEventDispatcher.eventInterfaces.put("TrimSettings.MIN_TIME", new $EventCall_TrimSettings_MIN_TIME());
    }

    /**
     * Calls the Synchrony method for each subscriber in index order and passes reverted through
     * unchanged. The event set must implement Synchrony, or the cast throws ClassCastException on
     * the first subscriber.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        // If readLock returns false, the loop is skipped and readUnlock is not called, so no
        // subscriber receives the event.
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    // The index rises until get returns null. With subscribers at 0 and 1 and null
                    // at 2, two calls are made and i ends at 3.
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_TrimSettings_MIN_TIME(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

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
                    ((MainThread) eventParameters).$callEvent_TrimSettings_MIN_TIME_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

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
                    ((WorkerThread) eventParameters).$callEvent_TrimSettings_MIN_TIME_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TrimSettings_MIN_TIME(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TrimSettings_MIN_TIME_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TrimSettings_MIN_TIME_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
