/*
 * Delivers the pipette color event to a ColorOptionToolPanel on the main thread, where it calls
 * setPipetteColor. That call is also replayed once when a panel is added after the event is
 * already recorded in initStates.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_ColorPipetteState_COLOR;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ColorOptionToolPanel_EventAccessor extends $EventSet
    implements
    $EventCall_ColorPipetteState_COLOR.MainThread<ColorOptionToolPanel> {

    private final static String[] synchronyEventNames = {
        
    };
    private final static String[] mainThreadEventNames = {
        "ColorPipetteState.COLOR"
    };
    private final static String[] workerThreadEventNames = {
        
    };

    @Override
    public synchronized void add(Object object) {
        final ColorOptionToolPanel myObject = (ColorOptionToolPanel) object;

        super.add(myObject);
        
        // The replay is posted to the main thread rather than run inline, matching the thread on
        // which the live event is delivered.
        if (initStates.contains("ColorPipetteState.COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    myObject.setPipetteColor();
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
     * The reverted flag is not read, so a delivery flagged reverted refreshes the pipette color
     * the same way.
     */
    public void $callEvent_ColorPipetteState_COLOR_MAIN_TREAD(ColorOptionToolPanel myObject, boolean reverted) {
        myObject.setPipetteColor();
    }
}
