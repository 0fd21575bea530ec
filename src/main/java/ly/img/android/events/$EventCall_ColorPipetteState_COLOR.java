/*
 * Adds a stateless instance to the dispatcher's table under "ColorPipetteState.COLOR", then relays
 * an event to each element of an event set. It calls back into the set through Synchrony,
 * MainThread or WorkerThread, depending on which of the three methods is invoked. Each method
 * holds the set's read lock for the whole walk, stops at the first null element and unlocks in a
 * finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ColorPipetteState_COLOR implements EventCall {

    static {
        ImglyEventDispatcher.eventInterfaces.put("ColorPipetteState.COLOR", new $EventCall_ColorPipetteState_COLOR());
    }

    @Override
    public void call(EventSetInterface eventSet, boolean reverted) {
        // A false result from readLock skips the walk entirely and leaves the lock untouched, so
        // no callback runs for that dispatch.
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((Synchrony) eventSet).$callEvent_ColorPipetteState_COLOR(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                // Because this runs in finally, an exception thrown by a callback still releases
                // the read lock before it propagates.
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((MainThread) eventSet).$callEvent_ColorPipetteState_COLOR_MAIN_TREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSet, boolean reverted) {
        if(eventSet.readLock()) {
            try {
                int index = 0;
                while (true) {
                    Object object = eventSet.get(index++);
                    if(object != null) {
                        ((WorkerThread) eventSet).$callEvent_ColorPipetteState_COLOR_WORKER_THREAD(object, reverted);
                    } else {
                        break;
                    }
                }
            } finally {
                eventSet.readUnlock();
            }
        }
    }

    /**
     * The set passed to call must implement this interface; the cast site is raw, so elements
     * arrive unchecked as plain Object values.
     */
    public interface Synchrony<T> {
        void $callEvent_ColorPipetteState_COLOR(T object, boolean reverted);
    }

    public interface MainThread<T> {
        void $callEvent_ColorPipetteState_COLOR_MAIN_TREAD(T object, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_ColorPipetteState_COLOR_WORKER_THREAD(T object, boolean reverted);
    }

}
