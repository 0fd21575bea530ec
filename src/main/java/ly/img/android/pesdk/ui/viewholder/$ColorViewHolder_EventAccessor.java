/*
 * Routes the color pipette's SMOOTH_COLOR and POSITION events to a ColorViewHolder on the main
 * thread. Each event name maps to one $callEvent method, which calls the matching holder method.
 * When the holder is registered, add replays those calls for any name that initStates already
 * contains. The `reverted` flag is ignored, so a revert triggers the same refresh as a normal
 * change.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.events.$EventCall_ColorPipetteState_POSITION;
import ly.img.android.events.$EventCall_ColorPipetteState_SMOOTH_COLOR;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ColorViewHolder_EventAccessor extends $EventSet implements
        $EventCall_ColorPipetteState_SMOOTH_COLOR.MainThread<ColorViewHolder>,
        $EventCall_ColorPipetteState_POSITION.MainThread<ColorViewHolder> {
    /**
     * Both the synchrony and worker-thread lists are empty, so this accessor declares its events
     * only as main-thread.
     */
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    private static final String[] mainThreadEventNames = {
            "ColorPipetteState.SMOOTH_COLOR",
            "ColorPipetteState.POSITION",
    };

    @Override
    public synchronized void add(Object object) {
        // An argument that is not a ColorViewHolder fails here with ClassCastException, before
        // super.add registers anything.
        final ColorViewHolder that = (ColorViewHolder) object;
        super.add(that);

        // The two names are checked separately. If initStates holds both, onPositionChanged is
        // scheduled before onColorValueChanged.
        if (initStates.contains("ColorPipetteState.POSITION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onPositionChanged();
                }
            });
        }
        if (initStates.contains("ColorPipetteState.SMOOTH_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onColorValueChanged();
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

    @Override
    public void $callEvent_ColorPipetteState_SMOOTH_COLOR_MAIN_TREAD(ColorViewHolder that, boolean reverted) {
        that.onColorValueChanged();
    }

    @Override
    public void $callEvent_ColorPipetteState_POSITION_MAIN_TREAD(ColorViewHolder that, boolean reverted) {
        that.onPositionChanged();
    }
}
