/*
 * Adds a shared instance to the dispatcher's table under "AudioOverlaySettings.START_TIME" at
 * class initialization and fans that event out to the entries of an event set. The three delivery
 * methods share one loop: acquire the read lock, fetch entries by increasing index until the first
 * null, and hand each one, with the reverted flag, to a method on the set itself, cast to
 * Synchrony, MainThread or WorkerThread. The lock is released in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * -> AudioOverlaySettings.START_TIME
 */
public class $EventCall_AudioOverlaySettings_START_TIME implements EventCall {

    static {
        // The dispatcher can find this handler by its key only after the class has been
        // initialized.
        ImglyEventDispatcher.eventInterfaces.put("AudioOverlaySettings.START_TIME", new $EventCall_AudioOverlaySettings_START_TIME());
    }

    /**
     * The event set is cast to Synchrony, so a set that does not implement it raises
     * ClassCastException on the first non-null entry.
     */
    @Override
    public void call(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    // Three entries mean four reads: indexes 0 to 2 are delivered and index 3
                    // returns null, which ends the loop.
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((Synchrony) eventSetInterface).$callEvent_AudioOverlaySettings_START_TIME(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                // Reached only after readLock returned true, so each unlock pairs with a granted
                // lock.
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.START_TIME
     */
    public interface Synchrony<T1> {
        void $callEvent_AudioOverlaySettings_START_TIME(T1 source, boolean reverted);
    }

    @Override
    public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((MainThread) eventSetInterface).$callEvent_AudioOverlaySettings_START_TIME_MAIN_TREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.START_TIME_MAIN_TREAD
     */
    public interface MainThread<T1> {
        /**
         * Called once per non-null entry, in index order, while the set's read lock is held.
         */
        void $callEvent_AudioOverlaySettings_START_TIME_MAIN_TREAD(T1 source, boolean reverted);
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {
        if(eventSetInterface.readLock()){
            int index = 0;
            Object tmp;
            try {
                do {
                    tmp = eventSetInterface.get(index++);
                    if (tmp != null) {
                        ((WorkerThread) eventSetInterface).$callEvent_AudioOverlaySettings_START_TIME_WORKER_THREAD(tmp, reverted);
                    }
                } while (tmp != null);
            } finally {
                eventSetInterface.readUnlock();
            }
        }
    }

    /**
     * -> AudioOverlaySettings.START_TIME_WORKER_THREAD
     */
    public interface WorkerThread<T1> {
        void $callEvent_AudioOverlaySettings_START_TIME_WORKER_THREAD(T1 source, boolean reverted);
    }
}
