/*
 * Connects a GlLayerBase to the EditorShowState.TRANSFORMATION event, which is listed only in the
 * main-thread group. Both the initial delivery in add and each later event end in
 * onWorldTransformationChanged with the current EditorShowState model. The three name arrays tell
 * the event set which delivery group each event belongs to.
 */
package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $GlLayerBase_EventAccessor extends $EventSet implements $EventCall_EditorShowState_TRANSFORMATION.MainThread<GlLayerBase> {
    private static final String[] synchronyEventNames = {};
    private static final String[] mainThreadEventNames = {"EditorShowState.TRANSFORMATION"};
    private static final String[] workerThreadEventNames = {};

    @Override
    public synchronized void add(Object object) {
        final GlLayerBase this_ = (GlLayerBase) object;
        super.add(this_);
        // When the event is already in initStates at registration, the layer gets one catch-up
        // call. It is handed to runOnMainThread so that it joins the same main-thread group as the
        // listed event, instead of running on whatever thread calls add.
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    this_.onWorldTransformationChanged(getStateModel(EditorShowState.class));
                }
            });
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
    public void $callEvent_EditorShowState_TRANSFORMATION_MAIN_TREAD(GlLayerBase eventClass, boolean reverted) {
        // The reverted flag is not read, so undo and redo deliveries make the same call as a
        // normal change.
        eventClass.onWorldTransformationChanged(getStateModel(EditorShowState.class));

    }
}
