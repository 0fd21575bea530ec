/*
 * Dispatches the TrimSettings.MUTE_STATE event to the subscribers of an event set. The static
 * block registers one shared instance in eventInterfaces when the class loads. Each of the three
 * dispatch methods takes the set's read lock and walks subscribers by index until get returns
 * null. It then calls, for each subscriber, the method of Synchrony, MainThread or WorkerThread
 * that the event set implements.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Registers itself for the event and forwards it to every subscriber of the event set.
 */
@SuppressWarnings("unchecked")
public class $EventCall_TrimSettings_MUTE_STATE implements EventCall {
    static {
        // The key string is the only link between the dispatcher map and this instance, so
        // renaming it breaks the lookup.
        ImglyEventDispatcher.eventInterfaces.put("TrimSettings.MUTE_STATE", new $EventCall_TrimSettings_MUTE_STATE());
    }

    @Override
    public void call(EventSetInterface eventParameters, boolean reverted) {
        if (eventParameters.readLock()) {
            try {
                int i = 0;
                while (true) {
                    Object subscriber = eventParameters.get(i++);
                    // A null ends the walk, so a subscriber stored after a null entry is never
                    // reached. An empty set makes get(0) null and produces zero calls.
                    if (subscriber == null) {
                        break;
                    }
                    ((Synchrony) eventParameters).$callEvent_TrimSettings_MUTE_STATE(subscriber, reverted);
                }
            } finally {
                // Being in finally, the unlock also runs when a subscriber call throws, so the
                // lock taken by readLock is not left held.
                eventParameters.readUnlock();
            }
        }
    }

    /**
     * No thread switch happens in this method. It only selects the MainThread method on the event
     * set and otherwise repeats the loop in call().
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
                    ((MainThread) eventParameters).$callEvent_TrimSettings_MUTE_STATE_MAIN_TREAD(subscriber, reverted);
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
                    ((WorkerThread) eventParameters).$callEvent_TrimSettings_MUTE_STATE_WORKER_THREAD(subscriber, reverted);
                }
            } finally {
                eventParameters.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TrimSettings_MUTE_STATE(T subscriber, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TrimSettings_MUTE_STATE_MAIN_TREAD(T subscriber, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TrimSettings_MUTE_STATE_WORKER_THREAD(T subscriber, boolean reverted);
    }
}
