package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashSet;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.WeakSet;

/**
 * Base of the generated {@code $X_EventAccessor} classes: holds the listeners of one class
 * (weakly), the state handler their models come from and the names of the events already fired,
 * which the accessors replay to a listener when it is added.
 */
public abstract class $EventSet implements EventSetInterface {

    /**
     * Names of the events fired so far, shared with the dispatcher.
     */
    protected HashSet<String> initStates = new HashSet<>();

    private StateHandler stateHandler;

    private final WeakSet<Object> listeners = new WeakSet<>();

    @Override
    public void setHandler(StateHandler stateHandler, HashSet<String> initStates) {
        this.stateHandler = stateHandler;
        this.initStates = initStates;
    }

    @Override
    public synchronized void add(Object object) {
        listeners.addOnceStrict(object);
    }

    @Override
    public synchronized void remove(Object object) {
        listeners.remove(object);
    }

    @Override
    public Object get(int index) {
        return listeners.get(index);
    }

    @Override
    public boolean readLock() {
        return listeners.readLock();
    }

    @Override
    public void readUnlock() {
        listeners.readUnlock();
    }

    /**
     * @return the model of the given class from the bound state handler.
     */
    protected <StateClass extends StateObservable<?>> StateClass getStateModel(Class<StateClass> stateClass) {
        return stateHandler.getStateModel(stateClass);
    }
}
