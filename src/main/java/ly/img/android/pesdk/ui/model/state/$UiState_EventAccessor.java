/*
 * Delivers UiStateMenu.TOOL_STACK_CHANGED to a UiState by passing the current UiStateMenu model to
 * setToolState, and lists that name only among the synchrony event names.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/** @exclude */
@Deprecated
public class $UiState_EventAccessor extends $EventSet
        implements $EventCall_UiStateMenu_TOOL_STACK_CHANGED.Synchrony<UiState> {
    private static final String[] synchronyEventNames = new String[] {"UiStateMenu.TOOL_STACK_CHANGED"};
    private static final String[] mainThreadEventNames = new String[] {};
    private static final String[] workerThreadEventNames = new String[] {};

    @Override
    public synchronized void add(Object o) {
        final UiState object = (UiState) o;
        super.add(object);
        // Unlike the main-thread accessor, the catch-up call for an event already in initStates
        // runs directly on the thread calling add, while this method's lock is held.
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            object.setToolState(
                    getStateModel(UiStateMenu.class)
            );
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
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED(UiState object, boolean reverted) {
        // Reverted events are skipped, leaving the tool state unchanged.
        if (reverted) {
            return;
        }
        object.setToolState(getStateModel(UiStateMenu.class));
    }
}
