/*
 * Flags a RoxSharpnessOperation dirty when ColorAdjustmentSettings.SHARPNESS fires, with that
 * single event listed as synchronous and the main-thread and worker-thread lists empty. add flags
 * the operation immediately as well when the event name is already among the inherited initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHARPNESS;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxSharpnessOperation
 *
 */
@Deprecated
public class $RoxSharpnessOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_SHARPNESS.Synchrony< RoxSharpnessOperation>
{
    private static final String[] synchronyEventNames = { "ColorAdjustmentSettings.SHARPNESS"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    /**
     * synchronized on this accessor, so adding and the initStates check run as one step with
     * respect to other synchronized calls on the same object.
     */
    public synchronized void add(Object operation) {
        RoxSharpnessOperation roxSharpnessOperation = (RoxSharpnessOperation) operation;
        super.add(roxSharpnessOperation);

        if (initStates.contains("ColorAdjustmentSettings.SHARPNESS")) {
            roxSharpnessOperation.flagAsDirty();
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
    public void $callEvent_ColorAdjustmentSettings_SHARPNESS(RoxSharpnessOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
