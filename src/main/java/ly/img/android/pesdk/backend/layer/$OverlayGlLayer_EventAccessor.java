/*
 * Maps overlay events to an OverlayGlLayer and delivers all five synchronously. INTENSITY and
 * BLEND_MODE only request a render, while BACKDROP, STATE_REVERTED and EXPORT_DONE invalidate the
 * layer's cache. When a layer is added, add checks initStates and replays each of the two
 * callbacks at most once for the names already present. Afterwards the $callEvent handlers forward
 * each event and never consult the reverted flag.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $OverlayGlLayer_EventAccessor extends $EventSet implements $EventCall_OverlaySettings_INTENSITY.Synchrony<OverlayGlLayer>, $EventCall_OverlaySettings_BLEND_MODE.Synchrony<OverlayGlLayer>, $EventCall_OverlaySettings_BACKDROP.Synchrony<OverlayGlLayer>, $EventCall_EditorSaveState_EXPORT_DONE.Synchrony<OverlayGlLayer>, $EventCall_OverlaySettings_STATE_REVERTED.Synchrony<OverlayGlLayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        synchronyEventNames = new String[]{
                "OverlaySettings.INTENSITY",
                "OverlaySettings.BLEND_MODE",
                "OverlaySettings.BACKDROP",
                "EditorSaveState.EXPORT_DONE",
                "OverlaySettings.STATE_REVERTED",
        };
        mainThreadEventNames = new String[0];
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final OverlayGlLayer layer = (OverlayGlLayer) target;
        super.add(layer);
        // With both INTENSITY and BLEND_MODE in initStates, the layer gets one
        // onRenderNeededEvent, not two.
        if (initStates.contains("OverlaySettings.INTENSITY") || initStates.contains("OverlaySettings.BLEND_MODE"))
            layer.onRenderNeededEvent();
        // Cache invalidation is replayed after the render request. A layer added while INTENSITY
        // and BACKDROP are both present therefore receives onRenderNeededEvent and then
        // onCacheInvalidEvent.
        if (initStates.contains("OverlaySettings.STATE_REVERTED") || initStates.contains("OverlaySettings.BACKDROP") || initStates.contains("EditorSaveState.EXPORT_DONE"))
            layer.onCacheInvalidEvent();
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
    public void $callEvent_OverlaySettings_INTENSITY(OverlayGlLayer layer, boolean reverted) {
         layer.onRenderNeededEvent();
    }

    @Override
    public void $callEvent_OverlaySettings_BLEND_MODE(OverlayGlLayer layer, boolean reverted) {
         layer.onRenderNeededEvent();
    }

    @Override
    public void $callEvent_OverlaySettings_BACKDROP(OverlayGlLayer layer, boolean reverted) {
         layer.onCacheInvalidEvent();
    }

    @Override
    public void $callEvent_EditorSaveState_EXPORT_DONE(OverlayGlLayer layer, boolean reverted) {
         layer.onCacheInvalidEvent();
    }

    /**
     * STATE_REVERTED is handled exactly like BACKDROP. The reverted argument it receives has no
     * effect on the call.
     */
    @Override
    public void $callEvent_OverlaySettings_STATE_REVERTED(OverlayGlLayer layer, boolean reverted) {
         layer.onCacheInvalidEvent();
    }
}
