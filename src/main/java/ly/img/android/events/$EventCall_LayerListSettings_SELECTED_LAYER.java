/*
 * Forwards the "LayerListSettings.SELECTED_LAYER" event to each element of an event set. One
 * instance is placed in ImglyEventDispatcher.eventInterfaces when the class initializes. The
 * dispatcher then calls call, callInMainThread or callOnWorkerThread. All three perform the same
 * locked walk over the set and differ only in the nested interface the set is cast to and the
 * callback it receives.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_SELECTED_LAYER implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.SELECTED_LAYER", new $EventCall_LayerListSettings_SELECTED_LAYER());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LayerListSettings_SELECTED_LAYER(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * This method does not switch threads itself; it delivers on whichever thread invokes it.
     */
    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                // Index i starts at 0 and is post-incremented, so get is asked for 0, 1, 2 and so
                // on, and the first null stops the pass.
                while ((o = eventSet.get(i++)) != null) {
                    ((MainThread) eventSet).$callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(o, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_LayerListSettings_SELECTED_LAYER_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LayerListSettings_SELECTED_LAYER(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LayerListSettings_SELECTED_LAYER_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LayerListSettings_SELECTED_LAYER_WORKER_THREAD(T target, boolean reverted);
    }
}
