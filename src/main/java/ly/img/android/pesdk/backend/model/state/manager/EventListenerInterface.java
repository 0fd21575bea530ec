package ly.img.android.pesdk.backend.model.state.manager;

/**
 * A callback added to a {@link StateObservable} by {@link StateObservable#addCallback}; it gets the
 * name of each event the model dispatches.
 */
public interface EventListenerInterface {
    void onStateChangeEvent(String event);
}
