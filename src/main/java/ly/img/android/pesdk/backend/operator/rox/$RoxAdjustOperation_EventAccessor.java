/*
 * Flags a RoxAdjustOperation dirty whenever ColorAdjustmentSettings.PREVIEW_DIRTY fires, and lists
 * that single event as synchronous while the other two lists stay empty. add flags the operation
 * at once as well if the event name is already in the inherited initStates.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxAdjustOperation
 *
 */
@Deprecated
public class $RoxAdjustOperation_EventAccessor extends $EventSet implements $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.Synchrony< RoxAdjustOperation>
{
    /**
     * The getters return these static arrays themselves, not copies, so a change made through one
     * getter would be seen by every instance.
     */
    private static final String[] synchronyEventNames = { "ColorAdjustmentSettings.PREVIEW_DIRTY"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxAdjustOperation roxAdjustOperation = (RoxAdjustOperation) operation;
        super.add(roxAdjustOperation);

        if (initStates.contains("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
            roxAdjustOperation.flagAsDirty();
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
    public void $callEvent_ColorAdjustmentSettings_PREVIEW_DIRTY(RoxAdjustOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
