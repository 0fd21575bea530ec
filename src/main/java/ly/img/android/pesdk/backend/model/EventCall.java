package ly.img.android.pesdk.backend.model;

/**
 * One entry point per delivery mode (synchronous, main thread, worker thread), each passing
 * the reverted flag through.
 */
public interface EventCall {
    void call(EventSetInterface eventSet, boolean reverted);

    void callInMainThread(EventSetInterface eventSet, boolean reverted);

    void callOnWorkerThread(EventSetInterface eventSet, boolean reverted);
}
