package ly.img.android.pesdk.backend.model;

import java.util.HashSet;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * An event set holds the listeners of one class and forwards the events named in its three lists
 * to them; the {@link EventCall}s iterate it by index between {@link #readLock()} and
 * {@link #readUnlock()}.
 */
public interface EventSetInterface {

    /**
     * Binds the set to the handler its models come from and to the names of the events fired so far.
     */
    void setHandler(StateHandler stateHandler, HashSet<String> initStates);

    void add(Object object);

    void remove(Object object);

    /**
     * @return the listener at the index, or null past the last one.
     */
    Object get(int index);

    /**
     * @return true if the set may be read; only then {@link #readUnlock()} must follow.
     */
    boolean readLock();

    void readUnlock();

    String[] getSynchronyEventNames();

    String[] getMainThreadEventNames();

    String[] getWorkerThreadEventNames();
}
