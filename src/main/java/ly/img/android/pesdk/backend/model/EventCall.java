package ly.img.android.pesdk.backend.model;

/**
 * One entry point per delivery mode (synchronous, main thread, worker thread), each passing
 * finalCall through.
 */
public interface EventCall {
    void call(EventSetInterface eventSet, boolean finalCall);

    void callInMainThread(EventSetInterface eventSet, boolean finalCall);

    void callOnWorkerThread(EventSetInterface eventSet, boolean finalCall);
}
