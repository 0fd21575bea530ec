/*
 * Delivers the TextLayerSettings.PLACEMENT_INVALID event to the targets in an event set. One
 * instance is registered in ImglyEventDispatcher.eventInterfaces when the class initializes. The
 * dispatcher reaches it through that key and calls one of three methods. Each method holds the
 * set's read lock while reading targets by increasing index until one is null. For each target, it
 * calls the handler of the nested interface that fits the chosen entry point.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_PLACEMENT_INVALID implements EventCall {
    static {
        // The map entry holds this one instance, which keeps no state of its own, so it can serve
        // every dispatch of the event.
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.PLACEMENT_INVALID", new $EventCall_TextLayerSettings_PLACEMENT_INVALID());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_PLACEMENT_INVALID(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface set, boolean reverted) {
        // Like call, this only proceeds on a successful readLock. A false result means no handler
        // runs.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((MainThread) set).$callEvent_TextLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((WorkerThread) set).$callEvent_TextLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(target, reverted);
                }
            } finally {
                // Because the unlock is in finally, an exception from any handler still leaves the
                // set unlocked before it propagates.
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_PLACEMENT_INVALID(T requestTarget, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_PLACEMENT_INVALID_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    /**
     * Implemented by the set, not by the targets. The target arrives as the first argument, typed
     * T, but is passed from an Object.
     */
    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_PLACEMENT_INVALID_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
