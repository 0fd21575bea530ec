/*
 * Routes the editor's show-state RESUME and PAUSE events to GLSurfaceView listeners that are
 * registered through the base event set. The name arrays tell the base class that both events are
 * delivered synchronously and that none go to the main or worker thread. Each callback ignores
 * reverted deliveries and otherwise calls the listener's resume or pause handler.
 */
package ly.img.android.opengl.egl;

import ly.img.android.events.$EventCall_EditorShowState_PAUSE;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Accessor that forwards the EditorShowState RESUME and PAUSE events to a {@link GLSurfaceView}.
 */
@Deprecated
public class $GLSurfaceView_EventAccessor extends $EventSet implements // Interfaces to all events this accessor dispatches.
        $EventCall_EditorShowState_RESUME.Synchrony<GLSurfaceView>,
        $EventCall_EditorShowState_PAUSE.Synchrony<GLSurfaceView> {

    private static final String[] synchronyEventNames = new String[]{
            "EditorShowState.RESUME",
            "EditorShowState.PAUSE"
    };

    /**
     * Left empty, so neither event is dispatched on these threads.
     */
    private static final String[] mainThreadEventNames = new String[]{
    };
    private static final String[] workerThreadEventNames = new String[]{
    };

    @Override
    public synchronized void add(Object object) {
        // A non-GLSurfaceView argument fails this cast with a ClassCastException before anything
        // is registered.
        super.add((GLSurfaceView) object);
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
    public void $callEvent_EditorShowState_RESUME(GLSurfaceView eventListener, boolean reverted) {
        // A reverted delivery triggers nothing on the surface.
        if (reverted) return;
        eventListener.onResumeEvent();
    }

    @Override
    public void $callEvent_EditorShowState_PAUSE(GLSurfaceView eventListener, boolean reverted) {
        if (reverted) return;
        eventListener.onPauseEvent();
    }
}
