/*
 * Connects a FocusUILayer to editor state events by mapping each event name to a layer callback.
 * EditorShowState.TRANSFORMATION is delivered synchronously, and the four FocusSettings events go
 * through main-thread handlers. When a layer is registered, add replays the callbacks for any
 * event names already in initStates, so a layer added late still catches up, and the $callEvent
 * methods then serve each later event. GRADIENT_RADIUS and POSITION share one callback,
 * onFocusAdjust, and no handler reads the reverted flag.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY;
import ly.img.android.events.$EventCall_FocusSettings_MODE;
import ly.img.android.events.$EventCall_FocusSettings_POSITION;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $FocusUILayer_EventAccessor extends $EventSet implements $EventCall_FocusSettings_INTENSITY.MainThread<FocusUILayer>, $EventCall_FocusSettings_GRADIENT_RADIUS.MainThread<FocusUILayer>, $EventCall_EditorShowState_TRANSFORMATION.Synchrony<FocusUILayer>, $EventCall_FocusSettings_MODE.MainThread<FocusUILayer>, $EventCall_FocusSettings_POSITION.MainThread<FocusUILayer> {

    private static final String[] synchronyEventNames;
    private static final String[] mainThreadEventNames;
    private static final String[] workerThreadEventNames;

    static {
        // Each name here needs a matching Synchrony handler below. TRANSFORMATION is the only one,
        // so it is the only replay in add that runs inline rather than being queued.
        synchronyEventNames = new String[]{"EditorShowState.TRANSFORMATION"};
        mainThreadEventNames = new String[]{
                "FocusSettings.INTENSITY",
                "FocusSettings.GRADIENT_RADIUS",
                "FocusSettings.MODE",
                "FocusSettings.POSITION",
        };
        // An empty array rather than null, so a caller can loop over all three lists without a
        // null check.
        workerThreadEventNames = new String[0];
    }

    @Override
    public synchronized void add(Object target) {
        final FocusUILayer layer = (FocusUILayer) target;
        // Registration happens before the replay, so the layer is already in the set by the time
        // its catch-up callbacks run.
        super.add(layer);
        // The synchronous TRANSFORMATION replay runs directly on the calling thread. Every
        // FocusSettings replay below is wrapped in a runnable for ThreadUtils.runOnMainThread,
        // matching how each event is delivered later.
        if (initStates.contains("EditorShowState.TRANSFORMATION"))
            layer.onTransformationUpdated(getStateModel(EditorShowState.class));
        if (initStates.contains("FocusSettings.MODE"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onFocusModeChanged();
                }
            });
        // Either name triggers one onFocusAdjust, so with both GRADIENT_RADIUS and POSITION in
        // initStates the layer still gets a single queued call, not two.
        if (initStates.contains("FocusSettings.GRADIENT_RADIUS") || initStates.contains("FocusSettings.POSITION"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onFocusAdjust();
                }
            });
        if (initStates.contains("FocusSettings.INTENSITY"))
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onFocusIntensityChanged();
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
    public void $callEvent_FocusSettings_INTENSITY_MAIN_TREAD(FocusUILayer layer, boolean reverted) {
         layer.onFocusIntensityChanged();
    }

    @Override
    public void $callEvent_FocusSettings_GRADIENT_RADIUS_MAIN_TREAD(FocusUILayer layer, boolean reverted) {
         layer.onFocusAdjust();
    }

    @Override
    public void $callEvent_EditorShowState_TRANSFORMATION(FocusUILayer layer, boolean reverted) {
         layer.onTransformationUpdated(getStateModel(EditorShowState.class));
    }

    @Override
    public void $callEvent_FocusSettings_MODE_MAIN_TREAD(FocusUILayer layer, boolean reverted) {
         layer.onFocusModeChanged();
    }

    @Override
    public void $callEvent_FocusSettings_POSITION_MAIN_TREAD(FocusUILayer layer, boolean reverted) {
         layer.onFocusAdjust();
    }
}
