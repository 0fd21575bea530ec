/*
 * Fans one event out to three groups of registered event sets, each group held in its own WeakSet.
 * callAll runs the synchronous group at once in the calling thread. It then schedules one pass
 * over the worker-thread group and one pass over the main-thread group. Two atomic flags merge
 * repeated callAll calls into a single pending pass per group, and each pass clears its flag
 * before it starts. An event set joins a group only through the add methods, which first bind it
 * to the shared StateHandler and init-state set.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.WeakSet;

/**
 * {@link EventCaller} dispatches one event to all registered event sets, synchronously, on the main thread and on a worker thread.
 */

public class EventCaller {


    /**
     * Each flag is true while a pass for its group is scheduled but not yet begun. callAll
     * schedules a pass only when it can switch the flag from false to true, so a second callAll in
     * that window schedules nothing more.
     */
    private final AtomicBoolean waitForMainThreadCalled = new AtomicBoolean(false);
    private final AtomicBoolean waitForWorkerThreadCalled = new AtomicBoolean(false);

    /**
     * Fixed runnables are created once and reused for every schedule, one per direction (normal
     * and revert).
     */
    private final ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            callFromMainThread(false);
        }
    };

    private final ThreadUtils.MainThreadRunnable mainThreadRunnableRevert = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            callFromMainThread(true);
        }
    };

    /**
     * Both worker runnables are sequenced runnables with the same name string, one calling the
     * normal worker pass and one the revert pass.
     */
    private final ThreadUtils.WorkerThreadRunnable workerEventOnMainThread =
            new ThreadUtils.SequencedThreadRunnable("callWorkerEventsFromMainThread") {
                @Override
                public void run() {
                    callFromWorkerThread(false);
                }
            };

    private final ThreadUtils.WorkerThreadRunnable workerEventOnMainThreadRevert =
            new ThreadUtils.SequencedThreadRunnable("callWorkerEventsFromMainThread") {
                @Override
                public void run() {
                    callFromWorkerThread(true);
                }
            };

    /**
     * The flag is cleared before the loop, so a callAll that arrives during iteration schedules a
     * fresh pass. Iteration stops at the first index where get returns null, and nothing runs when
     * readLock returns false.
     */
    public void callFromMainThread(boolean revert) {
        int i = 0;
        waitForMainThreadCalled.set(false);
        if (mainThreadObjects.readLock()) {
            try {
                EventSetInterface m;
                while ((m = mainThreadObjects.get(i++)) != null) {
                    eventCall.callInMainThread(m, revert);
                }
            } finally {
                mainThreadObjects.readUnlock();
            }
        }
    }

    /**
     * Worker-side counterpart of callFromMainThread, with the same flag reset, lock and
     * null-terminated loop.
     */
    public void callFromWorkerThread(boolean revert) {
        int i = 0;
        waitForWorkerThreadCalled.set(false);
        if (workerThreadObjects.readLock()) {
            try {
                EventSetInterface m;
                while ((m = workerThreadObjects.get(i++)) != null) {
                    eventCall.callOnWorkerThread(m, revert);
                }
            } finally {
                workerThreadObjects.readUnlock();
            }
        }
    }

    protected StateHandler stateHandler;
    protected HashSet<String> initStates;
    protected EventCall eventCall;

    /**
     * objects feeds the synchronous call in callAll, mainThreadObjects the main-thread pass and
     * workerThreadObjects the worker pass.
     */
    private final WeakSet<EventSetInterface> objects;
    private final WeakSet<EventSetInterface> mainThreadObjects;
    private final WeakSet<EventSetInterface> workerThreadObjects;


    public EventCaller(StateHandler stateHandler, HashSet<String> initStates, EventCall eventCall) {
        this.stateHandler = stateHandler;
        this.initStates = initStates;
        this.eventCall = eventCall;
        objects = new WeakSet<>();
        mainThreadObjects = new WeakSet<>();
        workerThreadObjects = new WeakSet<>();
    }

    /**
     * Binding happens before insertion, so an event set is bound by the time any pass can reach
     * it; addOnceStrict keeps each set in a group at most once.
     */
    public void add(EventSetInterface t) {
        t.setHandler(stateHandler, initStates);
        objects.addOnceStrict(t);
    }

    public void addInMainThread(EventSetInterface t) {
        t.setHandler(stateHandler, initStates);
        mainThreadObjects.addOnceStrict(t);
    }

    public void addOnWorkerThread(EventSetInterface t) {
        t.setHandler(stateHandler, initStates);
        workerThreadObjects.addOnceStrict(t);
    }

    /**
     * Call all connected setters in the list
     */
    public void callAll(boolean unDo) {
        int i = 0;
        if (objects.readLock()) {
            try {
                EventSetInterface m;
                while ((m = objects.get(i++)) != null) {
                    eventCall.call(m, unDo);
                }
            } finally {
                objects.readUnlock();
            }
        }
        // On the UI thread the worker pass goes through invoke(). On any other thread run()
        // executes it directly in the calling thread, before the main-thread pass is scheduled.
        if (waitForWorkerThreadCalled.compareAndSet(false, true)) {
            if (unDo) {
                if (ThreadUtils.thisIsUiThread()) {
                    workerEventOnMainThreadRevert.invoke();
                } else {
                    workerEventOnMainThreadRevert.run();
                }
            } else {
                if (ThreadUtils.thisIsUiThread()) {
                    workerEventOnMainThread.invoke();
                } else {
                    workerEventOnMainThread.run();
                }
            }
        }
        // The main-thread pass is always handed to runOnMainThread, even when the caller is
        // already on the UI thread.
        if (waitForMainThreadCalled.compareAndSet(false, true)) {
            if (unDo) {
                ThreadUtils.runOnMainThread(mainThreadRunnableRevert);
            } else {
                ThreadUtils.runOnMainThread(mainThreadRunnable);
            }
        }

    }

}
