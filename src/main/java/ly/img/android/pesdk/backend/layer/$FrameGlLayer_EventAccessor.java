/*
 * Routes editor events to a FrameGlLayer, all of them synchronously, since the main-thread and
 * worker-thread lists are empty. Each event maps to one of two layer callbacks: opacity, aspect
 * and crop translation mark the layer dirty, while frame config, scale and export completion
 * signal a settings change, and CROP_RECT triggers both. On registration, add replays each
 * callback at most once for event names already in initStates. Afterwards the $callEvent methods
 * handle each event as it arrives, ignoring the reverted flag.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_OPACITY;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_SCALE;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $FrameGlLayer_EventAccessor extends $EventSet implements $EventCall_FrameSettings_FRAME_CONFIG.Synchrony<FrameGlLayer>, $EventCall_EditorSaveState_EXPORT_DONE.Synchrony<FrameGlLayer>, $EventCall_FrameSettings_FRAME_SCALE.Synchrony<FrameGlLayer>, $EventCall_FrameSettings_FRAME_OPACITY.Synchrony<FrameGlLayer>, $EventCall_TransformSettings_ASPECT.Synchrony<FrameGlLayer>, $EventCall_TransformSettings_CROP_RECT_TRANSLATE.Synchrony<FrameGlLayer>, $EventCall_TransformSettings_CROP_RECT.Synchrony<FrameGlLayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        // The seven names here match the seven $callEvent handlers below one to one, and together
        // they cover every event interface the class implements.
        synchronyEventNames = new String[]{
                "FrameSettings.FRAME_CONFIG",
                "EditorSaveState.EXPORT_DONE",
                "FrameSettings.FRAME_SCALE",
                "FrameSettings.FRAME_OPACITY",
                "TransformSettings.ASPECT",
                "TransformSettings.CROP_RECT_TRANSLATE",
                "TransformSettings.CROP_RECT",
        };
        mainThreadEventNames = new String[0];
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final FrameGlLayer layer = (FrameGlLayer) target;
        super.add(layer);
        // Grouping collapses duplicates. If initStates holds both ASPECT and FRAME_OPACITY,
        // onLayerDirty runs once, and it fires at most once however many of the four names are
        // present.
        if (initStates.contains("TransformSettings.ASPECT") || initStates.contains("TransformSettings.CROP_RECT") || initStates.contains("TransformSettings.CROP_RECT_TRANSLATE") || initStates.contains("FrameSettings.FRAME_OPACITY"))
            layer.onLayerDirty$pesdk_backend_frame_release();
        // CROP_RECT appears in both conditions, so a layer added while CROP_RECT is in initStates
        // gets onLayerDirty and then onSettingsChangeEvent, the same order the live CROP_RECT
        // handler uses.
        if (initStates.contains("FrameSettings.FRAME_SCALE") || initStates.contains("FrameSettings.FRAME_CONFIG") || initStates.contains("TransformSettings.CROP_RECT") || initStates.contains("EditorSaveState.EXPORT_DONE"))
            layer.onSettingsChangeEvent();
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
    public void $callEvent_FrameSettings_FRAME_CONFIG(FrameGlLayer layer, boolean reverted) {
         layer.onSettingsChangeEvent();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_DONE(FrameGlLayer layer, boolean reverted) {
         layer.onSettingsChangeEvent();
    }

    @Override
    public void $callEvent_FrameSettings_FRAME_SCALE(FrameGlLayer layer, boolean reverted) {
         layer.onSettingsChangeEvent();
    }

    @Override
    public void $callEvent_FrameSettings_FRAME_OPACITY(FrameGlLayer layer, boolean reverted) {
         layer.onLayerDirty$pesdk_backend_frame_release();
    }

    @Override
    public void $callEvent_TransformSettings_ASPECT(FrameGlLayer layer, boolean reverted) {
         layer.onLayerDirty$pesdk_backend_frame_release();
    }

    @Override
    public void $callEvent_TransformSettings_CROP_RECT_TRANSLATE(FrameGlLayer layer, boolean reverted) {
         layer.onLayerDirty$pesdk_backend_frame_release();
    }

    @Override
    public void $callEvent_TransformSettings_CROP_RECT(FrameGlLayer layer, boolean reverted) {
         // The layer is marked dirty first and then told of the settings change, mirroring the
         // order of the two grouped checks in add.
         layer.onLayerDirty$pesdk_backend_frame_release();
        layer.onSettingsChangeEvent();
    }
}
