/*
 * Delivers the "SmartStickerConfig.WEATHER_PROVIDER_UPDATE" event by iterating the objects an
 * event set yields and passing each one to a callback the set itself implements. Every entry point
 * takes the set's read lock first, walks until get returns null, and releases the lock in a
 * finally block. The three entry points differ only in which nested interface they cast the set
 * to, which fixes the callback method that is invoked.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Auto generated Class for Events from: SmartStickerConfig
 */
public class $EventCall_SmartStickerConfig_WEATHER_PROVIDER_UPDATE implements EventCall {

    static {
        // Runs once, during class initialization, and stores the one instance that the dispatcher
        // will use for this key.
        ImglyEventDispatcher.eventInterfaces.put("SmartStickerConfig.WEATHER_PROVIDER_UPDATE", new $EventCall_SmartStickerConfig_WEATHER_PROVIDER_UPDATE());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // Delivery depends on readLock returning true. On false, no callback is made and no unlock
        // is attempted.
        if (eventSet.readLock()) {
            try {
                int index = 0;
                // The walk reads consecutive indices from 0 and treats the first null as the end:
                // yielding P, then null, gives one callback and leaves index at 2.
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((Synchrony) eventSet).$callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((MainThread) eventSet).$callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE_MAIN_TREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * Same walk again. This method does not itself move work to a worker thread, so the
     * WORKER_THREAD callbacks run on the thread that invokes it.
     */
    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            try {
                int index = 0;
                for (Object eventObject; (eventObject = eventSet.get(index++)) != null; ) {
                    ((WorkerThread) eventSet).$callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE_WORKER_THREAD(eventObject, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {

        /**
         * Call if the Value WEATHER_PROVIDER_UPDATE from SmartStickerConfig changed.
         */
        void $callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE(T eventObject, boolean reverted);
    }

    public interface MainThread<T> {

        /**
         * Dispatch MAIN Thread Event when the Value WEATHER_PROVIDER_UPDATE from SmartStickerConfig changed.
         */
        void $callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE_MAIN_TREAD(T eventObject, boolean reverted);
    }

    /**
     * Implemented by the event set handed to callOnWorkerThread, which casts to this interface
     * without a check.
     */
    public interface WorkerThread<T> {

        /**
         * Dispatch WORKER Thread Event when the Value WEATHER_PROVIDER_UPDATE from SmartStickerConfig changed.
         */
        void $callEvent_SmartStickerConfig_WEATHER_PROVIDER_UPDATE_WORKER_THREAD(T eventObject, boolean reverted);
    }
}
