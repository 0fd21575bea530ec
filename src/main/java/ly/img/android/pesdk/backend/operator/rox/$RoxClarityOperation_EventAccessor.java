/*
 * Ties a RoxClarityOperation to ColorAdjustmentSettings.CLARITY: the single synchronous event
 * flags it dirty, and the main-thread and worker-thread lists are empty. add flags it immediately
 * too when that event name is already in the inherited initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxClarityOperation
 *
 */
@Deprecated
public class $RoxClarityOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_CLARITY.Synchrony< RoxClarityOperation>
{
    private static final String[] synchronyEventNames = { "ColorAdjustmentSettings.CLARITY"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxClarityOperation roxClarityOperation = (RoxClarityOperation) operation;
        super.add(roxClarityOperation);

        // Without this check, an operation added after the clarity state was set would stay clean
        // until the next CLARITY event.
        if (initStates.contains("ColorAdjustmentSettings.CLARITY")) {
            roxClarityOperation.flagAsDirty();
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
    public void $callEvent_ColorAdjustmentSettings_CLARITY(RoxClarityOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
