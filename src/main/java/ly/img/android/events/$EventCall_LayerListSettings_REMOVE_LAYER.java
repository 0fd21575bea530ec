/*
 * Delivers the "LayerListSettings.REMOVE_LAYER" event to each element of an event set. Loading the
 * class registers one shared instance with ImglyEventDispatcher. The dispatcher then picks one of
 * three entry points. Each takes the set's read lock, walks its elements from index 0 until get
 * returns null, and passes each element with the reverted flag to a callback that the set itself
 * implements.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_REMOVE_LAYER implements EventCall {
    static {
        // Runs once, at class initialization, so the key is present only after this class has been
        // loaded.
        ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.REMOVE_LAYER", new $EventCall_LayerListSettings_REMOVE_LAYER());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // When readLock returns false, no callback runs and readUnlock is skipped, because no lock
        // was taken.
        if (eventSet.readLock()) {
            int i = 0;
            try {
                Object o;
                // With elements at indices 0 and 1, two callbacks run, and get(2) returning null
                // ends the loop.
                while ((o = eventSet.get(i++)) != null) {
                    ((Synchrony) eventSet).$callEvent_LayerListSettings_REMOVE_LAYER(o, reverted);
                }
            } finally {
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
                    ((MainThread) eventSet).$callEvent_LayerListSettings_REMOVE_LAYER_MAIN_TREAD(o, reverted);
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
                    ((WorkerThread) eventSet).$callEvent_LayerListSettings_REMOVE_LAYER_WORKER_THREAD(o, reverted);
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_LayerListSettings_REMOVE_LAYER(T target, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_LayerListSettings_REMOVE_LAYER_MAIN_TREAD(T target, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_LayerListSettings_REMOVE_LAYER_WORKER_THREAD(T target, boolean reverted);
    }
}
