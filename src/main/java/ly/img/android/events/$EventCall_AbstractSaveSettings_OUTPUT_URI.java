package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_AbstractSaveSettings_OUTPUT_URI implements EventCall {

    static {
        ImglyEventDispatcher.eventInterfaces.put("AbstractSaveSettings.OUTPUT_URI", new $EventCall_AbstractSaveSettings_OUTPUT_URI());
    }

    /**
     * Interface to get a synchronous event
     */
    public interface Synchrony<T> {
        void $callEvent_AbstractSaveSettings_OUTPUT_URI(T newVal, boolean reverted);
    }

    /**
     * Interface to get an asynchronous event, called in the MainThread
     */
    public interface MainThread<T> {
        void $callEvent_AbstractSaveSettings_OUTPUT_URI_MAIN_TREAD(T newVal, boolean reverted);
    }

    /**
     * Interface to get an asynchronous event, called on a Worker Thread
     */
    public interface WorkerThread<T> {
        void $callEvent_AbstractSaveSettings_OUTPUT_URI_WORKER_THREAD(T newVal, boolean reverted);
    }


    /**
     * This method calls the Synchronous handler for every subscriber of this event
     *
     * @param reverted passed on with every subscriber
     * @param eventList   the set to call
     */
    @Override
    public void call(EventSetInterface eventList, boolean reverted) {
        int i = 0;
        if (!eventList.readLock()) {
            return;
        }
        try {
            while (true) {
                Object subscriber = eventList.get(i);
                if (null == subscriber) {
                    break;
                }
                ((Synchrony) eventList).$callEvent_AbstractSaveSettings_OUTPUT_URI(subscriber, reverted);
                i++;
            }
        } finally {
            eventList.readUnlock();
        }
    }

    /**
     * This method calls the MainThread handler for every subscriber of this event
     *
     * @param reverted passed on with every subscriber
     * @param eventList   the set to call
     */
    @Override
    public void callInMainThread(EventSetInterface eventList, boolean reverted) {
        int i = 0;
        if (!eventList.readLock()) {
            return;
        }
        try {
            while (true) {
                Object subscriber = eventList.get(i);
                if (null == subscriber) {
                    break;
                }
                ((MainThread) eventList).$callEvent_AbstractSaveSettings_OUTPUT_URI_MAIN_TREAD(subscriber, reverted);
                i++;
            }
        } finally {
            eventList.readUnlock();
        }
    }

    /**
     * This method calls the WorkerThread handler for every subscriber of this event
     *
     * @param reverted passed on with every subscriber
     * @param eventList   the set to call
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventList, boolean reverted) {
        int i = 0;
        if (!eventList.readLock()) {
            return;
        }
        try {
            while (true) {
                Object subscriber = eventList.get(i);
                if (null == subscriber) {
                    break;
                }
                ((WorkerThread) eventList).$callEvent_AbstractSaveSettings_OUTPUT_URI_WORKER_THREAD(subscriber, reverted);
                i++;
            }
        } finally {
            eventList.readUnlock();
        }
    }
}
