/*
 * Delivers the UiConfigAdjustment_CONFIG_DIRTY event to the subscribers of an event set. When the
 * class loads, one instance is stored in eventInterfaces under that key. A dispatcher calls one of
 * three methods. Each reads subscribers by rising index under the set's read lock, hands each one
 * with the reverted flag to the matching interface method, and stops at the first null.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_UiConfigAdjustment_CONFIG_DIRTY implements EventCall {
    static {
        // This key has no dot in it. A lookup must match it character for character to find this
        // instance.
        ImglyEventDispatcher.eventInterfaces.put("UiConfigAdjustment_CONFIG_DIRTY", new $EventCall_UiConfigAdjustment_CONFIG_DIRTY());
    }

    /**
     * Locks, loops and unlocks in that order. Any exception from a subscriber call ends the loop
     * early, but the finally block still unlocks.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    // Without this check the loop would never end, because while(true) has no
                    // other exit.
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_UiConfigAdjustment_CONFIG_DIRTY(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * No thread switch happens here. The cast to MainThread picks the method, and the event set
     * must implement it.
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
                    ((MainThread) eventParameters).$callEvent_UiConfigAdjustment_CONFIG_DIRTY_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * Same contract as call(), except that the cast goes to WorkerThread. A set that lacks it
     * throws ClassCastException only once a non-null subscriber is found.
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
                    ((WorkerThread) eventParameters).$callEvent_UiConfigAdjustment_CONFIG_DIRTY_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    /**
     * One method per dispatch path. The subscriber arrives as the raw type from the loop above.
     */
    public interface Synchrony<T> {
        void $callEvent_UiConfigAdjustment_CONFIG_DIRTY(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_UiConfigAdjustment_CONFIG_DIRTY_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiConfigAdjustment_CONFIG_DIRTY_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
