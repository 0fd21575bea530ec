/*
 * Feeds a TextGlLayer two state events on different paths. The world transformation goes through a
 * main-thread handler, and the horizontal flip is delivered synchronously along with the current
 * TransformSettings. add replays both for event names already in initStates, and the $callEvent
 * methods then forward each event, ignoring the reverted flag.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $TextGlLayer_EventAccessor extends $EventSet implements $EventCall_EditorShowState_TRANSFORMATION.MainThread<TextGlLayer>, $EventCall_TransformSettings_HORIZONTAL_FLIP.Synchrony<TextGlLayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        synchronyEventNames = new String[]{"TransformSettings.HORIZONTAL_FLIP"};
        mainThreadEventNames = new String[]{"EditorShowState.TRANSFORMATION"};
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final TextGlLayer layer = (TextGlLayer) target;
        super.add(layer);
        // Only the transformation replay is queued through ThreadUtils.runOnMainThread. The flip
        // replay below runs inline, so onFlipImage can reach the layer before the queued
        // onWorldTransformationChanged does.
        if (initStates.contains("EditorShowState.TRANSFORMATION"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
                }
            });
        // The TransformSettings model is looked up at call time, as in the live handler, so the
        // layer receives the current flip state.
        if (initStates.contains("TransformSettings.HORIZONTAL_FLIP"))
            layer.onFlipImage(getStateModel(TransformSettings.class));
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
    public void $callEvent_EditorShowState_TRANSFORMATION_MAIN_TREAD(TextGlLayer layer, boolean reverted) {
         layer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
    }

    @Override
    public void $callEvent_TransformSettings_HORIZONTAL_FLIP(TextGlLayer layer, boolean reverted) {
         layer.onFlipImage(getStateModel(TransformSettings.class));
    }
}
