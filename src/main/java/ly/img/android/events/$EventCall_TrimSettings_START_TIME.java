/*
 * Sends the TrimSettings.START_TIME event to each subscriber that an event set yields before its
 * first null entry. Class loading registers a single instance in the shared eventInterfaces map.
 * The dispatcher chooses call, callInMainThread or callOnWorkerThread. Each choice casts the event
 * set to the matching nested interface and invokes its method once per subscriber under the set's
 * read lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_TrimSettings_START_TIME implements EventCall {
    static {
        // One instance is shared for every dispatch of this key. The class keeps no fields, so
        // that instance carries no state between calls.
        ImglyEventDispatcher.eventInterfaces.put("TrimSettings.START_TIME", new $EventCall_TrimSettings_START_TIME());
    }

    /**
     * The order of calls follows get's index order, from 0 upward. The reverted flag reaches each
     * subscriber unchanged.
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
                    ((Synchrony) eventParameters).$callEvent_TrimSettings_START_TIME(subscriber, reverted);
                }
            } finally {
                // Unlock happens only on the path where readLock returned true, pairing each
                // successful lock with exactly one unlock.
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * The event set must implement MainThread for this path. Otherwise the cast fails as soon as
     * the first non-null subscriber is found.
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
                    ((MainThread) eventParameters).$callEvent_TrimSettings_START_TIME_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * Runs the same loop as call(). Any thread behaviour depends on the event set's WORKER_THREAD
     * method, not on this method.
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
                    ((WorkerThread) eventParameters).$callEvent_TrimSettings_START_TIME_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    /**
     * Each interface takes the subscriber and the reverted flag. The event set implements
     * whichever of these the dispatcher's chosen path casts to.
     */
    public interface Synchrony<T> {
        void $callEvent_TrimSettings_START_TIME(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TrimSettings_START_TIME_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TrimSettings_START_TIME_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
