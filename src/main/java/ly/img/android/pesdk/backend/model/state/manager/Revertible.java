package ly.img.android.pesdk.backend.model.state.manager;

/**
 * A value that saves and restores its own state, for values with the revert strategy
 * REVERTIBLE_INTERFACE.
 */
public interface Revertible {

    /**
     * @return a snapshot of the current state, to be given back to {@link #revertState(Object)}.
     */
    Object createSaveState();

    /**
     * Restores the state of a snapshot made by {@link #createSaveState()}.
     */
    void revertState(Object saveState);
}
