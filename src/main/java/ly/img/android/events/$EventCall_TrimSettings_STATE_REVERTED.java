/*
 * Routes the TrimSettings.STATE_REVERTED event to the subscribers in an event set. A static
 * initializer places one instance in eventInterfaces when the class loads. All three entry points
 * lock the set for reading, step through get(0), get(1) and onward until a null comes back, and
 * unlock in finally. They differ only in which interface method of the event set receives each
 * subscriber.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_TrimSettings_STATE_REVERTED implements EventCall {
    static {
        // The instance is created eagerly in the static block. Nothing here creates another one,
        // so the map entry is the instance that dispatch uses.
        ImglyEventDispatcher.eventInterfaces.put("TrimSettings.STATE_REVERTED", new $EventCall_TrimSettings_STATE_REVERTED());
    }

    /**
     * For subscribers A and B followed by null, this calls the Synchrony method with A and then
     * with B, each with the same reverted value.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        // A false result means the read lock was not taken, and the method returns without
        // touching the subscribers.
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_TrimSettings_STATE_REVERTED(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * The event set must implement MainThread for this path. The loop and locking match call()
     * exactly.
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
                    ((MainThread) eventParameters).$callEvent_TrimSettings_STATE_REVERTED_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * Same loop as call(); only the method called on the event set differs. reverted is passed
     * through unchanged.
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
                    ((WorkerThread) eventParameters).$callEvent_TrimSettings_STATE_REVERTED_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    /**
     * The methods above use raw casts, so the type argument of these interfaces is not enforced
     * when a subscriber is passed in.
     */
    public interface Synchrony<T> {
        void $callEvent_TrimSettings_STATE_REVERTED(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TrimSettings_STATE_REVERTED_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TrimSettings_STATE_REVERTED_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
