/*
 * Flags a RoxCropMaskOperation dirty on two synchronous events from different sources: the start
 * of an export (ProgressState.EXPORT_START) and a change of aspect (TransformSettings.ASPECT).
 * Both handlers do the same thing, and no event is listed for the main thread or a worker thread.
 * add checks the inherited initStates for either name and flags the operation at once on a match.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxCropMaskOperation
 *
 */
@Deprecated
public class $RoxCropMaskOperation_EventAccessor extends $EventSet implements $EventCall_ProgressState_EXPORT_START.Synchrony< RoxCropMaskOperation>, $EventCall_TransformSettings_ASPECT.Synchrony< RoxCropMaskOperation>
{
    private static final String[] synchronyEventNames = { "ProgressState.EXPORT_START", "TransformSettings.ASPECT"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxCropMaskOperation roxCropMaskOperation = (RoxCropMaskOperation) operation;
        super.add(roxCropMaskOperation);

        // Example: with only "TransformSettings.ASPECT" in initStates, the second test is true and
        // the operation is flagged once; with neither name present, nothing happens until one of
        // the events fires.
        if (initStates.contains("ProgressState.EXPORT_START") || initStates.contains("TransformSettings.ASPECT")) {
            roxCropMaskOperation.flagAsDirty();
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
    public void $callEvent_ProgressState_EXPORT_START(RoxCropMaskOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_TransformSettings_ASPECT(RoxCropMaskOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
