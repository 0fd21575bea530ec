/*
 * Flags a RoxScreenOperation dirty whenever EditorShowState.PREVIEW_DIRTY fires, with that event
 * as the only synchronous name and the main-thread and worker-thread lists empty. add also flags
 * the operation at once if the event name is already in the inherited initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxScreenOperation
 *
 */
@Deprecated
public class $RoxScreenOperation_EventAccessor extends $EventSet implements $EventCall_EditorShowState_PREVIEW_DIRTY.Synchrony< RoxScreenOperation>
{
    private static final String[] synchronyEventNames = { "EditorShowState.PREVIEW_DIRTY"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxScreenOperation roxScreenOperation = (RoxScreenOperation) operation;
        super.add(roxScreenOperation);

        // This catches a preview-dirty state that existed before the operation was added;
        // otherwise the operation would wait for the next event.
        if (initStates.contains("EditorShowState.PREVIEW_DIRTY")) {
            roxScreenOperation.flagAsDirty();
        }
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
    public void $callEvent_EditorShowState_PREVIEW_DIRTY(RoxScreenOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
