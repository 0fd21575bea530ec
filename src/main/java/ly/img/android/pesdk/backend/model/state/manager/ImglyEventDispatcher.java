/*
 * Routes named events to EventCaller objects and connects setter objects to them through per-class
 * event sets. register maps an object to an event-set class and makes one instance per class. It
 * attaches that instance to the caller for each synchronous, main-thread and worker-thread event
 * name it reports. triggerEventCall records the event name in initStates and asks the matching
 * caller to run. Callers are built lazily from the static eventInterfaces table, and a generated
 * class may be loaded to fill it.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;

public abstract class ImglyEventDispatcher implements EventHandlerInterface {

    /**
     * Event call implementations by event name
     */

    @SuppressWarnings("WeakerAccess")
    public static HashMap<String, EventCall> eventInterfaces = new HashMap<>();


    public ImglyEventDispatcher() {

    }

    /**
     * Fair lock (constructor argument true) that guards eventAccessors, both the lookup and the
     * creation of new event sets.
     */
    protected Lock eventAccessorLock = new ReentrantLock(true);

    /**
     * add, remove and contains are synchronized on the set itself, because the one set is shared
     * with every EventCaller and event set and may be touched from several threads.
     */
    private HashSet<String> initStates = new HashSet<String>() {
        @Override
        public synchronized boolean add(String name) {
            return super.add(name);
        }

        @Override
        public synchronized boolean remove(Object name) {
            return super.remove(name);
        }

        @Override
        public synchronized boolean contains(Object name) {
            return super.contains(name);
        }
    };

    /**
     * Event callers by event name
     */
    private HashMap<String, EventCaller> eventCallerList = new HashMap<>();
    /**
     * Instances of all implementations that where used already
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * Read lock for the common lookup and write lock only when a missing caller must be created
     * and stored.
     */
    private ReadWriteLock eventCallerLock = new ReentrantReadWriteLock();
    private Lock eventCallerReadLock = eventCallerLock.readLock();
    private Lock eventCallerWriteLock = eventCallerLock.writeLock();
    private StateHandler stateHandler;

    public ImglyEventDispatcher(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    protected abstract Class<?> getEventSetClass(Object object);

    @Override
    public void register(Object setterObject) {
        // The object's class picks the event set, and all objects mapped to one class share a
        // single instance.
        Class<?> clazz = getEventSetClass(setterObject);
        EventSetInterface eventSetInterface;
        eventAccessorLock.lock();
        eventSetInterface = eventAccessors.get(clazz);
        if (eventSetInterface == null) {
            // A null class with no entry in the map leaves the object unregistered, and the lock
            // is released before returning.
            if (clazz == null) {
                eventAccessorLock.unlock();
                return;
            }
            try {
                // Needs an accessible no-arg constructor. If construction fails, the stack trace
                // is printed and the null check below aborts the registration.
                eventSetInterface = (EventSetInterface) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (eventSetInterface == null) {
                eventAccessorLock.unlock();
                return;
            }
            final String[] synchronyEventNames = eventSetInterface.getSynchronyEventNames();
            final String[] mainEventNames = eventSetInterface.getMainThreadEventNames();
            final String[] workerEventNames = eventSetInterface.getWorkerThreadEventNames();
            // Event names whose caller cannot be found are logged and skipped, so the event set is
            // still cached and stays connected to the other callers.
            for (String callerID : synchronyEventNames) {
                EventCaller eventCaller = getEventCaller(callerID);
                if (eventCaller != null) {
                    eventCaller.add(eventSetInterface);
                } else {
                    Log.e("ImglyEventDispatcher", "can't register \"" + callerID + "\", caller is not available.");
                }
            }
            for (String callerID : mainEventNames) {
                EventCaller eventCaller = getEventCaller(callerID);
                if (eventCaller != null) {
                    eventCaller.addInMainThread(eventSetInterface);
                } else {
                    Log.e("ImglyEventDispatcher", "can't register \"" + callerID + "\", caller is not available.");
                }
            }
            for (String callerID : workerEventNames) {
                EventCaller eventCaller = getEventCaller(callerID);
                if (eventCaller != null) {
                    eventCaller.addOnWorkerThread(eventSetInterface);
                } else {
                    Log.e("ImglyEventDispatcher", "can't register \"" + callerID + "\", caller is not available.");
                }
            }

            // The set is bound to the handler and cached only after it has joined its callers, and
            // the cache makes later objects of the same class skip this whole block.
            eventSetInterface.setHandler(stateHandler, initStates);
            eventAccessors.put(clazz, eventSetInterface);
        }
        // The lock is released before add, so objects are added to the shared event set outside
        // eventAccessorLock.
        eventAccessorLock.unlock();
        eventSetInterface.add(setterObject);
    }

    @Override
    public void unregister(Object setterObject) {
        Class<?> clazz = getEventSetClass(setterObject);

        eventAccessorLock.lock();
        EventSetInterface eventSetInterface = eventAccessors.get(clazz);
        eventAccessorLock.unlock();

        if (eventSetInterface != null) {
            eventSetInterface.remove(setterObject);
        }
    }

    @Override
    public void triggerEventCall(String iface, boolean revert) {
        // The name is recorded even when no caller exists for it, so initStates lists every event
        // fired so far.
        initStates.add(iface);
        EventCaller eventCaller = getEventCaller(iface);
        if (eventCaller != null) {
            eventCaller.callAll(revert);
        }
    }

    private EventCaller getEventCaller(String iface) {
        EventCaller eventCaller = null;
        eventCallerReadLock.lock();
        eventCaller = eventCallerList.get(iface);
        eventCallerReadLock.unlock();
        // Double-checked: after the write lock is taken the map is read again, so two threads
        // racing on the same name create only one caller.
        if (eventCaller == null) {
            // If it was not in the dic well have to add it
            eventCallerWriteLock.lock();
            try {
                eventCaller = eventCallerList.get(iface);
                if (eventCaller == null) {
                    EventCall eventCall = eventInterfaces.get(iface);
                    if (eventCall == null) {
                        // Loading the event call class is expected to put it into eventInterfaces
                        try {
                            // Dots become underscores, so an iface of "a.b" loads
                            // "ly.img.android.events.$EventCall_a_b". A missing class or a missing
                            // table entry after loading yields null.
                            Class.forName("ly.img.android.events.$EventCall_" + iface.replace(".", "_"));
                            eventCall = eventInterfaces.get(iface);
                        } catch (ClassNotFoundException e) {
                            return null;
                        }
                    }
                    if (eventCall != null) {
                        eventCaller = new EventCaller(stateHandler, initStates, eventCall);
                        eventCallerList.put(iface, eventCaller);
                    } else {
                        return null;
                    }
                }
            } finally {
                eventCallerWriteLock.unlock();
            }
        }
        return eventCaller;
    }
}
