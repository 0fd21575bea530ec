/*
 * Routes editor events to a GlGround. The three name arrays say which events reach it and on which
 * thread: PREVIEW_DIRTY and EXPORT_START are delivered synchronously, and UI_OVERLAY_INVALID on
 * the main thread. Each $callEvent method passes its event to the matching GlGround handler.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.opengl.egl.$GLSurfaceView_EventAccessor;

/**
 * Accessor that forwards EditorShowState PREVIEW_DIRTY, ProgressState EXPORT_START and (on the
 * main thread) EditorShowState UI_OVERLAY_INVALID to a {@link GlGround}; the RESUME and PAUSE
 * handling of the GLSurfaceView base also applies.
 */
@Deprecated
public class $GlGround_EventAccessor extends $GLSurfaceView_EventAccessor implements
        $EventCall_EditorShowState_PREVIEW_DIRTY.Synchrony<GlGround>,
        $EventCall_ProgressState_EXPORT_START.Synchrony<GlGround>,
        $EventCall_EditorShowState_UI_OVERLAY_INVALID.MainThread<GlGround> {

    /**
     * Returned by getSynchronyEventNames; RESUME and PAUSE have no call method in this class.
     */
    private static final String[] synchronyEventNames = new String[]{
            "EditorShowState.RESUME",
            "EditorShowState.PAUSE",
            "EditorShowState.PREVIEW_DIRTY",
            "ProgressState.EXPORT_START"
    };

    private static final String[] mainThreadEventNames = new String[]{
            "EditorShowState.UI_OVERLAY_INVALID"
    };
    /**
     * Empty, so no event of this accessor is delivered on a worker thread.
     */
    private static final String[] workerThreadEventNames = new String[]{
    };

    @Override
    public synchronized void add(Object object) {
        final GlGround ground = (GlGround) object;
        super.add(ground);
        // If PREVIEW_DIRTY is among initStates, a newly added ground gets onPreviewDirty at once
        // instead of waiting for the next such event.
        if (initStates.contains("EditorShowState.PREVIEW_DIRTY")) {
            ground.onPreviewDirty();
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
    public void $callEvent_EditorShowState_PREVIEW_DIRTY(GlGround ground, boolean reverted) {
        ground.onPreviewDirty();
    }

    @Override
    public void $callEvent_ProgressState_EXPORT_START(GlGround ground, boolean reverted) {
        ground.onExportStart();
    }

    @Override
    public void $callEvent_EditorShowState_UI_OVERLAY_INVALID_MAIN_TREAD(GlGround ground, boolean reverted) {
        // Runs on the main thread; EditorPreview answers it with postInvalidate.
        ground.onUiOverlayInvalid();
    }
}
