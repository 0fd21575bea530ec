/*
 * Flags a RoxFocusOperation dirty on any of four synchronous FocusSettings events: INTENSITY,
 * MODE, POSITION and GRADIENT_RADIUS. Each of the four handlers makes the same single call and
 * ignores whether the change is reverted. add checks all four names against the inherited
 * initStates and flags the operation once if any is present, so focus state set before the
 * operation was added is not missed. The main-thread and worker-thread lists are empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY;
import ly.img.android.events.$EventCall_FocusSettings_MODE;
import ly.img.android.events.$EventCall_FocusSettings_POSITION;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxFocusOperation
 *
 */
@Deprecated
public class $RoxFocusOperation_EventAccessor extends $EventSet implements $EventCall_FocusSettings_INTENSITY.Synchrony< RoxFocusOperation>, $EventCall_FocusSettings_MODE.Synchrony< RoxFocusOperation>, $EventCall_FocusSettings_POSITION.Synchrony< RoxFocusOperation>, $EventCall_FocusSettings_GRADIENT_RADIUS.Synchrony< RoxFocusOperation>
{
    private static final String[] synchronyEventNames = { "FocusSettings.INTENSITY", "FocusSettings.MODE", "FocusSettings.POSITION", "FocusSettings.GRADIENT_RADIUS"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxFocusOperation roxFocusOperation = (RoxFocusOperation) operation;
        super.add(roxFocusOperation);

        // The names are tested in a different order from the array, which does not matter for an
        // OR. E.g. with only "FocusSettings.MODE" in initStates, the first three tests fail, the
        // fourth passes, and flagAsDirty runs once.
        if (initStates.contains("FocusSettings.GRADIENT_RADIUS") || initStates.contains("FocusSettings.INTENSITY") || initStates.contains("FocusSettings.POSITION") || initStates.contains("FocusSettings.MODE")) {
            roxFocusOperation.flagAsDirty();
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
    public void $callEvent_FocusSettings_INTENSITY(RoxFocusOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_FocusSettings_MODE(RoxFocusOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_FocusSettings_POSITION(RoxFocusOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_FocusSettings_GRADIENT_RADIUS(RoxFocusOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
