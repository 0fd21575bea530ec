/*
 * Binds a UILayer to EditorShowState.TRANSFORMATION as a synchronous event. Both the catch-up in
 * add and each later delivery call onTransformationUpdated with the EditorShowState model directly
 * on the calling thread.
 */
package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $UILayer_EventAccessor extends $EventSet implements $EventCall_EditorShowState_TRANSFORMATION.Synchrony<UILayer> {
    private static final String[] synchronyEventNames = {"EditorShowState.TRANSFORMATION"};
    private static final String[] mainThreadEventNames = {};
    private static final String[] workerThreadEventNames = {};

    @Override
    public synchronized void add(Object object) {
        final UILayer this_ = (UILayer) object;
        super.add(this_);
        // No runnable is posted here, unlike in the main-thread accessors. The initial call
        // happens inside the synchronized add, right after super.add has registered the layer.
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            this_.onTransformationUpdated(getStateModel(EditorShowState.class));
        }
    }

    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_EditorShowState_TRANSFORMATION(UILayer eventClass, boolean reverted) {
        // reverted is ignored here.
        eventClass.onTransformationUpdated(getStateModel(EditorShowState.class));

    }
}
