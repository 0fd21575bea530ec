/*
 * Keeps a GlFilterOperation in step with the filter settings. It lists FilterSettings.INTENSITY
 * and FilterSettings.FILTER as synchronous events and leaves the main-thread and worker-thread
 * lists empty. Either event flags the operation dirty. add also flags it at once when either name
 * is already among the inherited initStates, so a state present before the operation was added
 * still marks it dirty.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for GlFilterOperation
 *
 */
@Deprecated
public class $GlFilterOperation_EventAccessor extends $EventSet implements $EventCall_FilterSettings_INTENSITY.Synchrony< GlFilterOperation>, $EventCall_FilterSettings_FILTER.Synchrony< GlFilterOperation>
{
    private static final String[] synchronyEventNames = { "FilterSettings.INTENSITY", "FilterSettings.FILTER"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    /**
     * The cast runs before super.add, so an object of another type throws ClassCastException and
     * is never added.
     */
    public synchronized void add(Object operation) {
        GlFilterOperation glFilterOperation = (GlFilterOperation) operation;
        super.add(glFilterOperation);

        if (initStates.contains("FilterSettings.FILTER") || initStates.contains("FilterSettings.INTENSITY")) {
            glFilterOperation.flagAsDirty();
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
    public void $callEvent_FilterSettings_INTENSITY(GlFilterOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_FilterSettings_FILTER(GlFilterOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
