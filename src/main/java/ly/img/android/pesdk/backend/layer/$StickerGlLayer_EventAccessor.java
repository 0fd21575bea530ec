/*
 * Keeps a StickerGlLayer in step with the editor's world transformation. Its one event,
 * EditorShowState.TRANSFORMATION, is delivered through the main-thread handler, which passes the
 * current EditorShowState to onWorldTransformationChanged. On registration, add replays the same
 * call through ThreadUtils.runOnMainThread when that event is already in initStates.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $StickerGlLayer_EventAccessor extends $EventSet implements $EventCall_EditorShowState_TRANSFORMATION.MainThread<StickerGlLayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        synchronyEventNames = new String[0];
        mainThreadEventNames = new String[]{"EditorShowState.TRANSFORMATION"};
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final StickerGlLayer layer = (StickerGlLayer) target;
        super.add(layer);
        // The replay is queued rather than called inline, matching the MainThread delivery of the
        // live event. The state model is fetched inside run, so the layer gets the value current
        // when the runnable executes, not the one at the time add was called.
        if (initStates.contains("EditorShowState.TRANSFORMATION"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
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


    @Override
    public void $callEvent_EditorShowState_TRANSFORMATION_MAIN_TREAD(StickerGlLayer layer, boolean reverted) {
         layer.onWorldTransformationChanged(getStateModel(EditorShowState.class));
    }
}
