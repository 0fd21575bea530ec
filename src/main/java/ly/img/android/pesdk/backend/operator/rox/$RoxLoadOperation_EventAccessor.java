/*
 * Has a RoxLoadOperation upload its image to a texture when EditorShowState.IMAGE_RECT fires.
 * Unlike the other accessors, it lists its one event only as a worker-thread event, and it never
 * calls flagAsDirty. add does only the cast and registration, with no initStates check.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall anotations and state subscribing information for RoxLoadOperation
 *
 */
@Deprecated
public class $RoxLoadOperation_EventAccessor extends $EventSet implements $EventCall_EditorShowState_IMAGE_RECT.WorkerThread< RoxLoadOperation>
{
    private static final String[] synchronyEventNames = {};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = { "EditorShowState.IMAGE_RECT"};

    public synchronized void add(Object operation) {
        // The cast throws ClassCastException for any other type before super.add runs.
        super.add((RoxLoadOperation) operation);
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_EditorShowState_IMAGE_RECT_WORKER_THREAD(RoxLoadOperation operation, boolean reverted) {
        // A reverted IMAGE_RECT event skips the upload; only forward changes trigger
        // uploadImageToTexture.
        if(reverted) return;
        operation.uploadImageToTexture();
    }
}
