/*
 * Fans the UiStateMenu.ACCEPT_CLICKED event out to the entries of an EventSetInterface. A static
 * initializer registers a single instance in ImglyEventDispatcher.eventInterfaces under that name.
 * Each method runs only if readLock succeeds. It reads entries by rising index until get yields
 * null, and passes each one with reverted to a method on the dispatcher. That call goes through
 * one of the nested Synchrony, MainThread or WorkerThread interfaces. readUnlock sits in finally,
 * so it pairs with every successful readLock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * Event UiStateMenu.ACCEPT_CLICKED
 *
 * @see EventCall
 * @see EventCall#call
 * @see EventCall#callInMainThread
 * @see EventCall#callOnWorkerThread
 */
public class $EventCall_UiStateMenu_ACCEPT_CLICKED implements EventCall {
    static {
        // register and link EventCall
        ImglyEventDispatcher.eventInterfaces.put("UiStateMenu.ACCEPT_CLICKED", new $EventCall_UiStateMenu_ACCEPT_CLICKED());
    }

    public interface MainThread<T> {
        void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(T t, boolean reverted);
    }

    public interface WorkerThread<T> {
        void $callEvent_UiStateMenu_ACCEPT_CLICKED_WORKER_THREAD(T t, boolean reverted);
    }

    /**
     * Implemented by the dispatcher for the plain call path; call casts to it only once a non-null
     * entry has been found.
     */
    public interface Synchrony<T> {
        void $callEvent_UiStateMenu_ACCEPT_CLICKED(T t, boolean reverted);
    }

    @Override
    public void call(EventSetInterface eventDispatcher, boolean reverted) {
        // A false result skips the whole walk, including the unlock, since no lock is held.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // Reads index 0, then 1, and so on; two entries mean get is called three
                    // times, the last returning null.
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((Synchrony) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_CLICKED(t, reverted);
                }
            } finally {
                // Being in finally, this unlock also happens when a handler call throws midway.
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callInMainThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Holding the lock, callInMainThread starts the same index walk from 0.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((MainThread) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }

    @Override
    public void callOnWorkerThread(EventSetInterface eventDispatcher, boolean reverted) {
        // Mirrors call, using the WorkerThread cast. The reverted argument is passed on.
        if (eventDispatcher.readLock()) {
            int index = 0;
            try {
                while (true) {
                    // Each read advances index by one before the null check, as in call.
                    Object t = eventDispatcher.get(index++);
                    if (t == null) {
                        break;
                    }
                    ((WorkerThread) eventDispatcher).$callEvent_UiStateMenu_ACCEPT_CLICKED_WORKER_THREAD(t, reverted);
                }
            } finally {
                eventDispatcher.readUnlock();
            }
        }
    }
}
