/*
 * Routes the "EditorShowState.LAYER_TOUCH_START" event to listeners. Loading the class registers
 * one shared instance under EVENT_ID in the dispatcher's map. Each call method read-locks the
 * given set, walks its instances by index and passes each one, with reverted, to the matching
 * nested interface. The set object itself has to implement that interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_EditorShowState_LAYER_TOUCH_START implements EventCall {
    public final static String EVENT_ID = "EditorShowState.LAYER_TOUCH_START";
    static {
        ImglyEventDispatcher.eventInterfaces.put($EventCall_EditorShowState_LAYER_TOUCH_START.EVENT_ID, new $EventCall_EditorShowState_LAYER_TOUCH_START());
    }

    @Override
    public void call(EventSetInterface from, boolean reverted) {
        // When readLock returns false, nothing is dispatched and readUnlock is not called.
        if(from.readLock()) {
            try {
                Object instance;
                // A null from get(i) ends the loop: with two stored instances, i=0 and i=1 return
                // them and i=2 returns null, so two callbacks run.
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((Synchrony)from).$callEvent_EditorShowState_LAYER_TOUCH_START(instance, reverted);
                }
            } finally {
                // Inside finally, so a listener that throws still leaves the set unlocked.
                from.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((MainThread)from).$callEvent_EditorShowState_LAYER_TOUCH_START_MAIN_TREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface from, boolean reverted) {
        if(from.readLock()) {
            try {
                Object instance;
                for (int i = 0; (instance = from.get(i)) != null; i++) {
                    ((WorkerThread)from).$callEvent_EditorShowState_LAYER_TOUCH_START_WORKER_THREAD(instance, reverted);
                }
            } finally {
                from.readUnlock();
            }
        }
    }

    public interface Synchrony<T> {
        void $callEvent_EditorShowState_LAYER_TOUCH_START(T instance, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_LAYER_TOUCH_START_MAIN_TREAD(T instance, boolean reverted);
    }



    public interface WorkerThread<T> {
        void $callEvent_EditorShowState_LAYER_TOUCH_START_WORKER_THREAD(T instance, boolean reverted);
    }


}
