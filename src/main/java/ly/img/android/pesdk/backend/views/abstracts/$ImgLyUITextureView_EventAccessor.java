/*
 * Event set that dispatches two editor events to ImgLyUITextureView instances. RESUME calls
 * onResumeEvent and PAUSE calls onPauseEvent; both ignore the reverted flag. The getters hand the
 * base $EventSet three name lists, and only the synchrony list has entries.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import ly.img.android.events.$EventCall_EditorShowState_PAUSE;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

/**
 * Accessor that forwards the EditorShowState RESUME and PAUSE events to an {@link ImgLyUITextureView}.
 */
@Deprecated
public class $ImgLyUITextureView_EventAccessor extends $EventSet implements
        $EventCall_EditorShowState_RESUME.Synchrony<ImgLyUITextureView>,
        $EventCall_EditorShowState_PAUSE.Synchrony<ImgLyUITextureView> {

    private static final String[] synchronyEventNames = new String[]{
            "EditorShowState.RESUME",
            "EditorShowState.PAUSE"
    };

    private static final String[] mainThreadEventNames = new String[]{
    };
    private static final String[] workerThreadEventNames = new String[]{
    };

    @Override
    public synchronized void add(Object object) {
        // The cast makes adding anything other than an ImgLyUITextureView fail with a
        // ClassCastException, so every held object can take the two calls below.
        super.add((ImgLyUITextureView) object);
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
    public void $callEvent_EditorShowState_RESUME(ImgLyUITextureView view, boolean reverted) {
        // Clears the view's pause flag and asks for a frame.
        view.onResumeEvent();
    }

    @Override
    public void $callEvent_EditorShowState_PAUSE(ImgLyUITextureView view, boolean reverted) {
        // After this, render() asks for no frames until the next RESUME.
        view.onPauseEvent();
    }
}
