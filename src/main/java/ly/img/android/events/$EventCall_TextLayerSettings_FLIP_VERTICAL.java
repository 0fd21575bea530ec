/*
 * Relays the TextLayerSettings.FLIP_VERTICAL event to each target held by an event set. The static
 * block stores one instance of this class in the dispatcher's eventInterfaces under the event
 * name. Whichever of the three entry points the dispatcher picks, it locks the set for reading and
 * hands each target and the reverted flag to the set's matching handler method. It then unlocks
 * the set in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

@SuppressWarnings("unchecked")
public class $EventCall_TextLayerSettings_FLIP_VERTICAL implements EventCall {
    static {
        ImglyEventDispatcher.eventInterfaces.put("TextLayerSettings.FLIP_VERTICAL", new $EventCall_TextLayerSettings_FLIP_VERTICAL());
    }

    @Override
    public void call(EventSetInterface set, boolean reverted) {
        // If the read lock cannot be taken, this call does nothing, and the finally block is never
        // entered.
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    // A null return is the end marker, so any target stored after a null slot is
                    // never reached.
                    if (target == null) {
                        break;
                    }
                    ((Synchrony) set).$callEvent_TextLayerSettings_FLIP_VERTICAL(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface set, boolean reverted) {
        if (set.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object target = set.get(index++);
                    if (target == null) {
                        break;
                    }
                    ((MainThread) set).$callEvent_TextLayerSettings_FLIP_VERTICAL_MAIN_TREAD(target, reverted);
                }
            } finally {
                // The lock is released whether the loop ends at a null or because a handler threw.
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
                    ((WorkerThread) set).$callEvent_TextLayerSettings_FLIP_VERTICAL_WORKER_THREAD(target, reverted);
                }
            } finally {
                set.readUnlock();
            }
        }
    }


    public interface Synchrony<T> {
        void $callEvent_TextLayerSettings_FLIP_VERTICAL(T requestTarget, boolean reverted);
    }

    /**
     * The set must implement this interface for callInMainThread to succeed. The method name is
     * the one the cast in that method invokes.
     */
    public interface MainThread<T> {
        void $callEvent_TextLayerSettings_FLIP_VERTICAL_MAIN_TREAD(T requestTarget, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_TextLayerSettings_FLIP_VERTICAL_WORKER_THREAD(T requestTarget, boolean reverted);
    }
}
