/*
 * Passes the UiConfigAspect_CONFIG_DIRTY event from the dispatcher to each subscriber an event set
 * returns before its first null. The static block registers one instance in the shared
 * eventInterfaces map at class load. The three methods share one pattern: take the read lock, walk
 * get(i) from 0, call the chosen interface method for each subscriber, and release the lock in
 * finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_UiConfigAspect_CONFIG_DIRTY implements EventCall {
    static {
        // Registration depends on the class being loaded. Until then, this key has no entry in
        // eventInterfaces.
        ImglyEventDispatcher.eventInterfaces.put("UiConfigAspect_CONFIG_DIRTY", new $EventCall_UiConfigAspect_CONFIG_DIRTY());
    }

    /**
     * The event set itself receives the call for each subscriber. It must implement Synchrony, and
     * it decides what the call does with that subscriber.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    // Post-increment reads the current index, then advances it. The first pass
                    // therefore reads get(0), and after three subscribers and a null, i is 4.
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_UiConfigAspect_CONFIG_DIRTY(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * The loop and locking are identical to call(). Only the cast to MainThread and the method
     * name change.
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
                    ((MainThread) eventParameters).$callEvent_UiConfigAspect_CONFIG_DIRTY_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * When readLock returns false, no subscriber is called and the method returns quietly, with no
     * error.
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
                    ((WorkerThread) eventParameters).$callEvent_UiConfigAspect_CONFIG_DIRTY_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    /**
     * The subscriber type is unchecked because the methods above call these through raw casts.
     */
    public interface Synchrony<T> {
        void $callEvent_UiConfigAspect_CONFIG_DIRTY(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_UiConfigAspect_CONFIG_DIRTY_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiConfigAspect_CONFIG_DIRTY_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
