/*
 * Dispatches "LayerListSettings.RESELECTED_LAYER" to the elements of an event set. A static block
 * registers a single instance with ImglyEventDispatcher under that key. Each of the three entry
 * points locks the set for reading and feeds every element before the first null to the matching
 * nested-interface method on the set. It then releases the lock in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_RESELECTED_LAYER implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.RESELECTED_LAYER", new $EventCall_LayerListSettings_RESELECTED_LAYER());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                // The cast applies to the set, not the element, so the set must implement
                // Synchrony or a ClassCastException is thrown; the raw interface receives the
                // element as a plain Object.
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LayerListSettings_RESELECTED_LAYER(o, reverted);
                }
            } finally {
                // Because this is in finally, the unlock also happens when a callback throws; the
                // exception still propagates and the remaining elements are not visited.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LayerListSettings_RESELECTED_LAYER_MAIN_TREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((WorkerThread) eventSet).$callEvent_LayerListSettings_RESELECTED_LAYER_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LayerListSettings_RESELECTED_LAYER(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LayerListSettings_RESELECTED_LAYER_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LayerListSettings_RESELECTED_LAYER_WORKER_THREAD(T target, boolean reverted);
    }
}
