/*
 * Flags a RoxLayerCombineOperation dirty whenever any of five synchronous events fires:
 * LayerListSettings.LAYER_LIST and PREVIEW_DIRTY, HistoryState.HISTORY_CREATED,
 * TransformSettings.TRANSFORMATION and EditorShowState.CANVAS_MODE. Each handler ignores reverted
 * and only calls flagAsDirty, so events from three separate setting groups all lead to the same
 * result. add flags the operation at once when any of the five names is already among the
 * inherited initStates. The main-thread and worker-thread lists are empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_TransformSettings_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Has EventCall annotations and state subscribing information for RoxLayerCombineOperation
 *
 */
@Deprecated
public class $RoxLayerCombineOperation_EventAccessor extends $EventSet implements $EventCall_LayerListSettings_LAYER_LIST.Synchrony< RoxLayerCombineOperation>, $EventCall_HistoryState_HISTORY_CREATED.Synchrony< RoxLayerCombineOperation>, $EventCall_LayerListSettings_PREVIEW_DIRTY.Synchrony< RoxLayerCombineOperation>, $EventCall_TransformSettings_TRANSFORMATION.Synchrony< RoxLayerCombineOperation>, $EventCall_EditorShowState_CANVAS_MODE.Synchrony< RoxLayerCombineOperation>
{
    /**
     * Adding an event here only lists its name; it also needs the matching Synchrony interface and
     * handler in the class, and its name in the add check, if a state present before add should
     * count.
     */
    private static final String[] synchronyEventNames = { "LayerListSettings.LAYER_LIST", "HistoryState.HISTORY_CREATED", "LayerListSettings.PREVIEW_DIRTY", "TransformSettings.TRANSFORMATION", "EditorShowState.CANVAS_MODE" };
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    public synchronized void add(Object operation) {
        RoxLayerCombineOperation roxLayerCombineOperation = (RoxLayerCombineOperation) operation;
        super.add(roxLayerCombineOperation);

        // One match is enough: e.g. initStates holding only "TransformSettings.TRANSFORMATION"
        // fails the first four tests, passes the fifth and flags the operation once.
        if (initStates.contains("EditorShowState.CANVAS_MODE") || initStates.contains("HistoryState.HISTORY_CREATED") || initStates.contains("LayerListSettings.LAYER_LIST") || initStates.contains("LayerListSettings.PREVIEW_DIRTY") || initStates.contains("TransformSettings.TRANSFORMATION")) {
            roxLayerCombineOperation.flagAsDirty();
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
    public void $callEvent_LayerListSettings_LAYER_LIST(RoxLayerCombineOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_HistoryState_HISTORY_CREATED(RoxLayerCombineOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_LayerListSettings_PREVIEW_DIRTY(RoxLayerCombineOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_TransformSettings_TRANSFORMATION(RoxLayerCombineOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }

    @Override
    public void $callEvent_EditorShowState_CANVAS_MODE(RoxLayerCombineOperation operation, boolean reverted) {
        operation.flagAsDirty();
    }
}
