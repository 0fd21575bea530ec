/*
 * Extends the UILayer event accessor with TransformUILayer callbacks. Aspect and rotation changes
 * go to main-thread handlers that invalidate the layer's fit rect. EditorShowState.TRANSFORMATION
 * is delivered synchronously, first to the base accessor's handler and then to
 * onTransformationUpdated. On registration, add defers to the base add and then replays the
 * callbacks for any event names already in initStates.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.pesdk.backend.layer.base.$UILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.UILayer;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $TransformUILayer_EventAccessor extends $UILayer_EventAccessor implements $EventCall_TransformSettings_ASPECT.MainThread<TransformUILayer>, $EventCall_TransformSettings_ROTATION.MainThread<TransformUILayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        // The getters below return these lists in place of any lists the base accessor defines.
        synchronyEventNames = new String[]{"EditorShowState.TRANSFORMATION"};
        mainThreadEventNames = new String[]{"TransformSettings.ASPECT", "TransformSettings.ROTATION"};
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final TransformUILayer layer = (TransformUILayer) target;
        super.add(layer);
        // The transformation replay runs inline, while the aspect and rotation replays are queued
        // through ThreadUtils.runOnMainThread to match their MainThread delivery.
        if (initStates.contains("EditorShowState.TRANSFORMATION"))
            layer.onTransformationUpdated(getStateModel(EditorShowState.class));
        if (initStates.contains("TransformSettings.ASPECT"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onFitRectInvalidAfterAspectChange();
                }
            });
        if (initStates.contains("TransformSettings.ROTATION"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onFitRectInvalidAfterRotation();
                }
            });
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


    /**
     * The parameter type is the base UILayer, so the layer is cast to TransformUILayer after the
     * base handler has run. Any layer routed here must be a TransformUILayer, or the cast throws
     * ClassCastException.
     */
    @Override
    public void $callEvent_EditorShowState_TRANSFORMATION(UILayer layer, boolean reverted) {
        super.$callEvent_EditorShowState_TRANSFORMATION(layer, reverted);
        ((TransformUILayer) layer).onTransformationUpdated(getStateModel(EditorShowState.class));
    }

    @Override
    public void $callEvent_TransformSettings_ASPECT_MAIN_TREAD(TransformUILayer layer, boolean reverted) {
         layer.onFitRectInvalidAfterAspectChange();
    }

    @Override
    public void $callEvent_TransformSettings_ROTATION_MAIN_TREAD(TransformUILayer layer, boolean reverted) {
         layer.onFitRectInvalidAfterRotation();
    }
}
