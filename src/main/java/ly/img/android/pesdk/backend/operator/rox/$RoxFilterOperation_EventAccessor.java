/*
 * Keeps a RoxFilterOperation in step with the filter settings by listing FilterSettings.INTENSITY
 * and FilterSettings.FILTER as synchronous events, each of which flags the operation dirty. add
 * also checks the inherited initStates for either name and flags the operation at once on a match.
 * The main-thread and worker-thread name lists are empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxFilterOperation
 *
 */
@Deprecated
public class $RoxFilterOperation_EventAccessor extends $EventSet implements $EventCall_FilterSettings_INTENSITY.Synchrony< RoxFilterOperation>, $EventCall_FilterSettings_FILTER.Synchrony< RoxFilterOperation>
{
    private static final String[] synchronyEventNames = { "FilterSettings.INTENSITY", "FilterSettings.FILTER"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxFilterOperation roxFilterOperation = (RoxFilterOperation) operation;
        super.add(roxFilterOperation);

        // Either name is enough; the || stops at FILTER when it is present, and the operation is
        // still flagged only once.
        if (initStates.contains("FilterSettings.FILTER") || initStates.contains("FilterSettings.INTENSITY")) {
            roxFilterOperation.flagAsDirty();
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
    public void $callEvent_FilterSettings_INTENSITY(RoxFilterOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_FilterSettings_FILTER(RoxFilterOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
