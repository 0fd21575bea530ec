/*
 * Forwards the UiConfigFilter_CONFIG_DIRTY event to an event set's subscribers, one call each, in
 * index order. Loading the class stores a single instance in eventInterfaces. Whichever of the
 * three methods the dispatcher runs, it holds the set's read lock while it fetches subscribers by
 * index until a null. It then casts the set to Synchrony, MainThread or WorkerThread to deliver
 * each subscriber together with the reverted flag.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_UiConfigFilter_CONFIG_DIRTY implements EventCall {
    static {
        // The static block puts this instance in the map once per class load. A later put with the
        // same key would replace it in the map.
        ImglyEventDispatcher.eventInterfaces.put("UiConfigFilter_CONFIG_DIRTY", new $EventCall_UiConfigFilter_CONFIG_DIRTY());
    }

    /**
     * The reverted flag is passed to every subscriber as received. For two subscribers followed by
     * null, exactly two Synchrony calls are made.
     */
    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    if (subscriber == null) {
                        // Stopping at null means the set signals its end with a null. A null in
                        // the middle hides every later entry.
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_UiConfigFilter_CONFIG_DIRTY(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * The event set must implement MainThread for this cast. This method adds no thread handling
     * of its own.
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
                    ((MainThread) eventParameters).$callEvent_UiConfigFilter_CONFIG_DIRTY_MAIN_TREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * Same walk as call(). The finally block releases the read lock even if a WorkerThread call
     * throws.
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
                    ((WorkerThread) eventParameters).$callEvent_UiConfigFilter_CONFIG_DIRTY_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    /**
     * These three interfaces are what an event set implements to receive this event on each path.
     */
    public interface Synchrony<T> {
        void $callEvent_UiConfigFilter_CONFIG_DIRTY(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_UiConfigFilter_CONFIG_DIRTY_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiConfigFilter_CONFIG_DIRTY_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
