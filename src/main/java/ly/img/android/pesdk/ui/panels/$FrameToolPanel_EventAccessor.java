/*
 * Forwards the transform aspect event to a FrameToolPanel on the main thread, passing the current
 * TransformSettings to onAspectChange. This happens for live deliveries, and once when a panel is
 * added after the aspect event is already recorded in initStates.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $FrameToolPanel_EventAccessor extends $EventSet
    implements
    $EventCall_TransformSettings_ASPECT.MainThread<FrameToolPanel> {

    private final static String[] synchronyEventNames = {
        
    };
    private final static String[] mainThreadEventNames = {
        "TransformSettings.ASPECT"
    };
    private final static String[] workerThreadEventNames = {
        
    };

    @Override
    public synchronized void add(Object object) {
        final $FrameToolPanel_EventAccessor me = this;
        final FrameToolPanel myObject = (FrameToolPanel) object;

        super.add(myObject);
        
        if (initStates.contains("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The settings are fetched inside the runnable, so the panel gets the state
                    // that is current when the main thread runs it, not the state at the time add
                    // was called.
                    myObject.onAspectChange(me.getStateModel(TransformSettings.class));
                }
            });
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

    /**
     * A delivery flagged reverted is handled the same way as any other.
     */
    public void $callEvent_TransformSettings_ASPECT_MAIN_TREAD(FrameToolPanel myObject, boolean reverted) {
        myObject.onAspectChange(getStateModel(TransformSettings.class));
    }
}
